// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.LevelAccessor (the level view handed to procedures and Forge hooks).
package net.minecraft.world.level;

import net.minecraft.server.MinecraftServer;

public interface LevelAccessor extends EntityGetter, CollisionGetter, LevelWriter {
    boolean m_5776_();

    MinecraftServer m_7654_();
}
