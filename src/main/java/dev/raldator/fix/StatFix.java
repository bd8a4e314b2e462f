/*
 * Clamps cursed-energy, speed and regeneration values and applies trait multipliers to them, using
 * keys in the player's persistent data as state kept between ticks. setCe turns a raw maximum into
 * the visible one and stores both, so reconcileCursedEnergy can later recover the raw value.
 * speedBoost and reverseTechniqueBoost keep a fractional remainder from tick to tick to decide how
 * many extra procedure ticks to run. nightVision tracks which night vision effect it applied, and
 * finishBlackFlash consumes a pending reset marker at most once.
 */
package dev.raldator.fix;

import dev.raldator.BlackFlashResetNet;
import dev.raldator.Trait;
import dev.raldator.TraitData;
import dev.raldator.mixin.BlackFlashAttackTimer;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueOnPotionActiveTickProcedure;
import net.mcreator.jujutsucraft.procedures.ReverseCursedTechniqueOnEffectActiveTickProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public final class StatFix {
	private static final double CE_CAP = 1_000_000_000_000.0;

	/**
	 * Maps NaN and the infinities to the fallback, because Math.min and Math.max would pass NaN
	 * straight through.
	 */
	public static double finite(double v, double fallback) {
		return Double.isFinite(v) ? v : fallback;
	}

	/**
	 * For example, -5 becomes 0, 2e12 becomes the 1e12 cap, and NaN becomes 0.
	 */
	public static double validCe(double v) {
		return Math.max(0, Math.min(CE_CAP, finite(v, 0)));
	}

	/**
	 * For example, state 1000 with mult 1.5 and flat 200 gives 1700. A non-finite mult counts as 1
	 * and a non-finite flat as 0, and the sum is clamped before rounding.
	 */
	public static double applyCe(Entity e, double state) {
		return Math.round(validCe(validCe(state) * finite(TraitData.ceMult(e), 1) + finite(TraitData.ceFlat(e), 0)));
	}

	/**
	 * Non-finite values become 1, and the result always lies within 1 to 6.
	 */
	public static double speed(Entity e) {
		return Math.max(1, Math.min(6, finite(TraitData.rawSpeedMult(e), 1)));
	}

	public static double rctSpeed(Entity e) {
		return Math.max(1, Math.min(6, finite(TraitData.rawRctSpeed(e), 1)));
	}

	/**
	 * state is the raw maximum before traits. With oldMax 1000, oldPower 600 and visible 1500, 500
	 * is regained and power becomes 1100. If visible drops to 800, power becomes min(800, 600) =
	 * 600.
	 */
	public static void setCe(Player p, JujutsucraftModVariables.PlayerVariables v, double state) {
		CompoundTag data = p.getPersistentData();
		state = validCe(state);
		double visible = applyCe(p, state);
		double oldMax = validCe(v.PlayerCursePowerMAX);
		double oldPower = validCe(v.PlayerCursePower);
		// a raised maximum also adds the difference to the current energy
		double regained = Math.max(0, visible - oldMax);
		boolean changed = v.PlayerCursePowerMAX != visible
				|| v.PlayerCursePower != Math.min(visible, oldPower + regained);
		v.PlayerCursePowerMAX = visible;
		v.PlayerCursePower = Math.min(visible, oldPower + regained);
		// Storing the visible maximum lets reconcileCursedEnergy tell whether the maximum was
		// rewritten since this call.
		data.m_128347_("jt_ce_max", visible);
		data.m_128347_("jt_ce_raw", state);
		data.m_128347_("jt_ce_mult", TraitData.ceMult(p));
		data.m_128347_("jt_ce_flat", TraitData.ceFlat(p));
		data.m_128379_("jt_ce_known", true);
		if (changed)
			v.syncPlayerVariables(p);
	}

	public static void reconcileCursedEnergy(Player p, JujutsucraftModVariables.PlayerVariables v,
			CompoundTag data) {
		// With a stored max of 1500 and raw 1000, if the current max is still 1500 then raw 1000
		// is reused. If the current max is now 1200, 1200 becomes the new raw value and the
		// multipliers are applied to it again.
		boolean known = data.m_128471_("jt_ce_known") || data.m_128459_("jt_ce_max") != 0;
		double previous = data.m_128459_("jt_ce_max");
		// reuse the stored raw value only if the visible maximum is still the one written last
		double state = known && v.PlayerCursePowerMAX == previous
				&& Double.isFinite(data.m_128459_("jt_ce_raw"))
						? data.m_128459_("jt_ce_raw")
						: v.PlayerCursePowerMAX;
		setCe(p, v, state);
	}

	/**
	 * For example, base 2 with bonus 0.5 gives 3. A bonus of -2 gives a factor of 0, and a
	 * non-finite factor counts as 1.
	 */
	public static double regen(Entity e, double base) {
		return Math.max(0, finite(base, 0)) * Math.max(0, finite(1 + TraitData.regenBonus(e), 1));
	}

	public static void regenBonus(Player p, JujutsucraftModVariables.PlayerVariables v, CompoundTag data) {
	}

	public static void nightVision(Player p, CompoundTag data) {
		MobEffect effect = MobEffects.f_19611_;
		MobEffectInstance current = p.m_21124_(effect);
		long now = p.m_9236_().m_46467_();
		long remaining = data.m_128454_("jt_nv_until") - now;
		// the effect counts as ours only if it still matches what was applied here
		boolean owned = data.m_128471_("jt_nv") && current != null
				&& current.m_19564_() == 0
				&& Math.abs(current.m_19557_() - remaining) <= 1;
		if (!TraitData.nightVision(p)) {
			if (owned)
				p.m_21195_(effect);
			data.m_128379_("jt_nv", false);
			data.m_128473_("jt_nv_until");
			return;
		}
		// An effect from another source is never overwritten. The effect this code applied is
		// refreshed to 400 ticks once it falls below 240.
		if (current == null || (owned && current.m_19557_() < 240)) {
			p.m_7292_(new MobEffectInstance(effect, 400, 0, true, false));
			data.m_128379_("jt_nv", true);
			data.m_128356_("jt_nv_until", now + 400);
		} else if (!owned) {
			data.m_128379_("jt_nv", false);
		}
	}

	public static void speedBoost(Level level, Player p, CompoundTag data) {
		double mult = TraitData.speedMult(p);
		// Perfect body inside a simple domain gets no extra ticks.
		if (TraitData.has(p, Trait.PERFECT_BODY) && p.m_21023_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get()))
			mult = 1;
		if (mult <= 1 || !p.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get())) {
			data.m_128347_("jt_speed_acc", 0);
			return;
		}
		// fractional extra ticks accumulate until a whole tick can be run
		double acc = data.m_128459_("jt_speed_acc") + mult - 1;
		// With mult 1.5 the remainder runs 0.5, then 1.0, which gives one extra tick and resets
		// the remainder to 0, so there is one extra tick every second call.
		int ticks = (int) Math.floor(acc);
		data.m_128347_("jt_speed_acc", acc - ticks);
		double skillBefore = data.m_128459_("skill");
		// Extra ticks stop once the player dies, the technique ends, or the procedure changes
		// "skill".
		for (int i = 0; i < ticks && p.m_6084_()
				&& p.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get())
				&& data.m_128459_("skill") == skillBefore; i++) {
			double skill = Math.round(data.m_128459_("skill"));
			// Qualifies when the rounded skill ends in 02 and is negative or at least 100. For
			// example, 102 and -2 qualify, but 2 does not.
			boolean blackFlash = Math.abs(skill) % 100 == 2 && (skill < 0 || skill >= 100);
			CursedTechniqueOnPotionActiveTickProcedure.execute(level, p.m_20185_(), p.m_20186_(), p.m_20189_(), p);
			double cnt5 = data.m_128459_("cnt5");
			// Lowers cnt5 by one after such an extra tick, and only when it is at least 2, so this
			// step never takes it below 1.
			if (blackFlash && cnt5 >= 2)
				data.m_128347_("cnt5", cnt5 - 1);
		}
	}

	public static void reverseTechniqueBoost(Level level, Player p, CompoundTag data) {
		MobEffect rct = JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get();
		boolean active = p.m_21023_(rct);
		double speed = TraitData.rctSpeed(p);
		double fatigue = TraitData.fatigueMult(p);
		if (active && speed > 1) {
			// Uses the same remainder scheme as speedBoost, reset whenever the effect is off or
			// the speed is at most 1.
			double acc = data.m_128459_("jt_rct_acc") + speed - 1;
			int ticks = (int) Math.floor(acc);
			data.m_128347_("jt_rct_acc", acc - ticks);
			for (int i = 0; i < ticks && p.m_6084_() && p.m_21023_(rct); i++)
				ReverseCursedTechniqueOnEffectActiveTickProcedure.execute(level, p.m_20185_(), p.m_20186_(), p.m_20189_(), p);
		} else {
			data.m_128347_("jt_rct_acc", 0);
		}

		// scale only the fatigue added since the last tick
		MobEffect fatigueEffect = JujutsucraftModMobEffects.FATIGUE.get();
		MobEffectInstance fatigueInstance = p.m_21124_(fatigueEffect);
		int duration = fatigueInstance == null ? 0 : fatigueInstance.m_19557_();
		int previous = (int) data.m_128459_("jt_fatigue_last");
		// Only growth in duration is scaled. With previous 100, current 160 and fatigue 0.5, the
		// target is 100 + ceil(30) = 130. The natural countdown is only recorded.
		if (active && fatigue != 1 && duration > previous) {
			int target = Math.max(0, previous + (int) Math.ceil((duration - previous) * fatigue));
			if (target != duration) {
				// The re-added effect always has amplifier 0. A target of 0 leaves the effect
				// removed.
				p.m_21195_(fatigueEffect);
				if (target > 0)
					p.m_7292_(new MobEffectInstance(fatigueEffect, target, 0, false, false));
				duration = target;
			}
		}
		// Recorded on every call, so the baseline follows the natural countdown.
		data.m_128347_("jt_fatigue_last", duration);
	}

	public static void finishBlackFlash(ServerPlayer p) {
		CompoundTag data = p.getPersistentData();
		if (!data.m_128471_("jt_bf_reset_pending"))
			return;
		double attackId = data.m_128459_("jt_bf_reset_skill");
		long elapsed = p.m_9236_().m_46467_() - data.m_128454_("jt_bf_reset_tick");
		// All three markers are removed before the checks, so a pending reset is handled at most
		// once.
		data.m_128473_("jt_bf_reset_pending");
		data.m_128473_("jt_bf_reset_tick");
		data.m_128473_("jt_bf_reset_skill");
		// Acts only on the same tick or the next one, and only while the player is alive.
		if (elapsed < 0 || elapsed > 1 || !p.m_6084_())
			return;
		double currentSkill = data.m_128459_("skill");
		if (elapsed > 0 && currentSkill != 0 && currentSkill != attackId)
			return;
		// Covers attack ids of at least 100 whose last two digits are at most 2, such as 101 or
		// 202, and only while that skill is still active.
		boolean protectedFlash = attackId >= 100 && attackId % 100 <= 2 && currentSkill == attackId;
		if (protectedFlash) {
			data.m_128347_("skill", 0);
			p.m_21195_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
			data.m_128347_("COOLDOWN_TICKS", 0);
		}
		// Done on every path that gets this far: removes the combat cooldown, clears the item
		// cooldown, sets a large attack timer and notifies the client.
		p.m_21195_(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get());
		p.m_36335_().m_41527_(Items.f_42524_);
		((BlackFlashAttackTimer) p).jt$setAttackTimer(10000);
		BlackFlashResetNet.send(p);
	}
}
