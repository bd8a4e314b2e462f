// Stand-in for jujutsucraft's LogicStartProcedure: whether an entity may start its selected skill now (alive, no
// skill running, no cooldown or burnout, and enough cursed energy for the selection's cost).
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class LogicStartProcedure {
    public static boolean execute(Entity entity) {
        if (!(entity instanceof LivingEntity living) || !living.m_6084_() || entity.getPersistentData().m_128459_("skill") != 0
                || living.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME.get())
                || living.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get())) return false;
        JujutsucraftModVariables.PlayerVariables vars = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        return vars == null || vars.PlayerCursePower >= vars.PlayerSelectCurseTechniqueCost;
    }
}
