// Stand-in for Minecraft 1.20.1's net.minecraft.world.DifficultyInstance; the mods only pass it along, so it holds nothing.
package net.minecraft.world;

public class DifficultyInstance {
}
