/*
 * Decides from two effects whether a technique is blocked and why: either UNSTABLE or
 * DOMAIN_AMPLIFICATION blocks. reason names burnout for UNSTABLE alone with m_19557_ above 10 and
 * Domain Amplification otherwise, so it is never empty while blocked. A null entity is neither
 * blocked nor given a reason. refuse tells a blocked player why and returns true.
 */
package com.obsadex.mollyanna;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public final class TechniqueGate {
    private TechniqueGate() {}

    public static boolean burnout(LivingEntity entity) {
        return entity != null && entity.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get()) && !amplified(entity);
    }

    public static boolean amplified(LivingEntity entity) {
        if (entity == null) return false;
        if (entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get())) return true;
        MobEffectInstance unstable = entity.m_21124_(JujutsucraftModMobEffects.UNSTABLE.get());
        // Example: UNSTABLE with m_19557_ at 10 counts as amplified, and at 11 as burnout.
        return unstable != null && unstable.m_19557_() <= 10;
    }

    public static boolean blocked(LivingEntity entity) {
        return entity != null && (entity.m_21023_(JujutsucraftModMobEffects.UNSTABLE.get()) || entity.m_21023_(JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get()));
    }

    public static String reason(LivingEntity entity) {
        return burnout(entity) ? "Technique burnout" : amplified(entity) ? "Domain Amplification" : "";
    }

    public static boolean refuse(ServerPlayer player) {
        if (!blocked(player)) return false;
        player.m_5661_(Component.m_237113_("\u00a77" + reason(player) + " \u00a78- technique unavailable"), true);
        return true;
    }
}
