package dev.raldator.fix;

import com.obsadex.mollyanna.MollyannaNpc;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;

/** Target filtering for Mollyanna NPCs: only eligible players may be targeted or attacked. */
public final class MollyannaTargets {
    private MollyannaTargets() {}

    /** True only for a living, non-spectator, non-creative player without Infinity. */
    public static boolean eligible(LivingEntity candidate) {
        // Dead, spectating and creative players are excluded, and so is any player with the
        // Infinity effect.
        return candidate instanceof Player player && player.m_6084_()
                && !player.m_5833_() && !player.m_150110_().f_35937_
                && !player.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get());
    }

    /** Callback used before a candidate can replace or retain a Mollyanna target. */
    public static boolean allowTarget(LivingEntity candidate) { return candidate == null || eligible(candidate); }

    /** A deliberate attack never grants an exception to the eligibility rule. */
    public static boolean allowAttack(Entity target) {
        // Non-living targets are always refused.
        return target instanceof LivingEntity living && eligible(living);
    }

    /** Replaces every target goal with one that picks the nearest eligible player. */
    public static void configure(Mob npc, GoalSelector targets) {
        // Removes every existing target goal first, so only the eligibility-filtered goal can pick
        // a target.
        targets.m_262460_(goal -> true);
        targets.m_25352_(1, new NearestAttackableTargetGoal<>(
                npc, Player.class, 10, true, false, MollyannaTargets::eligible));
    }

    /** On the server, drops an ineligible target and any non-player attacker. */
    public static void sanitize(Entity entity) {
        // Non-Mollyanna entities and client-side levels are left untouched.
        if (!(entity instanceof MollyannaNpc npc) || entity.m_9236_().m_5776_()) return;
        LivingEntity target = npc.m_5448_();
        if (target != null && !eligible(target)) {
            // Navigation is reset together with the target, so the NPC does not keep heading for
            // the dropped one.
            npc.m_6710_(null);
            npc.m_21573_().m_26573_();
        }
        // Player attackers are kept, so an eligible player stays recorded as the attacker.
        if (npc.m_21232_() != null && !(npc.m_21232_() instanceof Player)) {
            npc.m_6703_(null);
        }
    }
}
