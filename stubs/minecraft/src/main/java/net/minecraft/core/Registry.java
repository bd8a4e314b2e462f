// Stand-in for Minecraft 1.20.1's net.minecraft.core.Registry; used here only as the type of registry keys.
package net.minecraft.core;

public interface Registry<T> {
}
