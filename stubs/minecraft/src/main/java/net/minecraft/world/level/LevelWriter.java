// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.LevelWriter; only the member the mods call.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

public interface LevelWriter {
    boolean m_7967_(Entity entity);
}
