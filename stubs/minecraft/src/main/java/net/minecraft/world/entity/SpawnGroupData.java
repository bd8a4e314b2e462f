// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.SpawnGroupData (data shared by a spawn group; no members used).
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
