// Stand-in for jujutsucraft's technique key release: the key is no longer held (PRESS_Z), which ends a held barrage.
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class KeyStartTechniqueOnKeyReleasedProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity != null) entity.getPersistentData().m_128379_("PRESS_Z", false);
    }
}
