package com.obsadex.mollyanna.projection;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;

/**
 * A player's standing in the projection suite.
 */
public final class ProjectionSuite {
    private ProjectionSuite() {}

    /**
     * 0 without Projection Sorcery; with it, its amplifier + 1, up to SuiteRules.MAX_FRAME.
     */
    public static int frameTier(Player p) {
        MobEffectInstance projection = p.m_21124_(JujutsucraftModMobEffects.PROJECTION_SORCERY.get());
        return projection == null ? 0 : Math.min(SuiteRules.MAX_FRAME, projection.m_19564_() + 1);
    }
}
