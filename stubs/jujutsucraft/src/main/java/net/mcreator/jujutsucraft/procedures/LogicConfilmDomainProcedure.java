// Stand-in for jujutsucraft's LogicConfilmDomainProcedure: confirms a domain expansion the entity has flagged
// (flag_domain) unless a domain, cooldown or burnout is on it; a confirmation uses up the flag.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class LogicConfilmDomainProcedure {
    public static boolean execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (!(entity instanceof LivingEntity living) || !living.m_6084_() || !entity.getPersistentData().m_128471_("flag_domain")
                || living.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())
                || living.m_21023_(JujutsucraftModMobEffects.COOLDOWN_TIME.get())
                || living.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get())) return false;
        entity.getPersistentData().m_128379_("flag_domain", false);
        return true;
    }
}
