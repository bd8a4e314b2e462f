// Stand-in for Minecraft 1.20.1's net.minecraft.network.syncher.EntityDataAccessor (id and serializer of a synced value).
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
