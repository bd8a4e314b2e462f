/*
 * Makes the NPC whose class name equals NPC hunt players after one of them hits it. attacked sets
 * a persistent rampage flag and resets a quiet counter. tick then keeps choosing the nearest
 * eligible player, paths toward it and strikes it on fixed tick intervals. It clears the flag
 * after a long run of searches that find no one. The NPC class and the optional infinity effect
 * are resolved lazily and cached in static fields.
 */
package dev.raldator;

import dev.raldator.fix.MollyannaTargets;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Once hit by a player, the Mollyanna NPC keeps targeting the nearest eligible
 * player; when no eligible player is found for a quiet period, the flag and
 * target are cleared.
 */
@Mod.EventBusSubscriber(modid = "raldator", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MollyannaRampage {
	private static final String NPC = "com.obsadex.mollyanna.MollyannaNpc", KEY = "mollyanna_rampage",
			QUIET = KEY + "_quiet";
	private static Class<?> npcClass;
	private static MobEffect infinity;

	private MollyannaRampage() {
	}

	/**
	 * Compares by class name until the first match, then only by the cached class object.
	 */
	private static boolean isNpc(Object o) {
		Class<?> c = o.getClass();
		if (c == npcClass)
			return true;
		if (npcClass == null && c.getName().equals(NPC)) {
			npcClass = c;
			return true;
		}
		return false;
	}

	/**
	 * The lookup is tried only once. On any failure infinity stays null, and eligible() then skips
	 * the effect check.
	 */
	private static MobEffect infinityEffect() {
		if (!infinityTried) {
			infinityTried = true;
			try {
				Object h = Class.forName("net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects")
						.getField("INFINITY_EFFECT").get(null);
				infinity = (MobEffect) h.getClass().getMethod("get").invoke(h);
			} catch (Throwable t) {
				infinity = null;
			}
		}
		return infinity;
	}

	/**
	 * Rejects non-players, the mob itself and other NPCs. It also rejects entities where m_6084_
	 * or m_6097_ is false or m_5833_ or m_20147_ is true, and players whose m_150110_().f_35937_
	 * is set. When the infinity effect resolved, a player having it is rejected as well.
	 */
	private static boolean eligible(Mob m, LivingEntity e) {
		if (!(e instanceof Player) || e == m || !e.m_6084_() || isNpc(e) || e.m_5833_() || e.m_20147_()
				|| !e.m_6097_() || e instanceof ArmorStand || (e instanceof Player p && p.m_150110_().f_35937_)) {
			return false;
		}
		MobEffect effect = infinityEffect();
		return effect == null || !e.m_21023_(effect);
	}

	@SubscribeEvent
	public static void attacked(LivingAttackEvent e) {
		LivingEntity v = e.getEntity();
		if (!(v instanceof Mob m) || !isNpc(v) || v.m_9236_().m_5776_())
			return;
		Entity a = e.getSource().m_7639_();
		if (!(a instanceof Player) || a == v || isNpc(a))
			return;
		CompoundTag d = v.getPersistentData();
		// Any player hit starts or restarts the rampage, even when that attacker fails eligible()
		// and is not targeted.
		d.m_128379_(KEY, true);
		d.m_128405_(QUIET, 0);
		if (eligible(m, (LivingEntity) a))
			m.m_6710_((LivingEntity) a);
	}

	@SubscribeEvent
	public static void tick(LivingEvent.LivingTickEvent e) {
		// sanitize runs for every living entity before the NPC filter.
		MollyannaTargets.sanitize(e.getEntity());
		if (!(e.getEntity() instanceof Mob m) || !isNpc(m) || m.m_9236_().m_5776_() || !m.m_6084_())
			return;
		CompoundTag d = m.getPersistentData();
		if (!d.m_128471_(KEY))
			return;

		int t = m.f_19797_;
		LivingEntity cur = m.m_5448_();
		// Searches every fifth tick, or at once when the target is missing or no longer eligible.
		// The search covers the bounding box grown by 96 on each side.
		if (t % 5 == 0 || cur == null || !eligible(m, cur)) {
			LivingEntity best = null;
			double bd = Double.MAX_VALUE;
			for (Player p : m.m_9236_().m_45976_(Player.class, m.m_20191_().m_82400_(96))) {
				if (!eligible(m, p))
					continue;
				double d2 = m.m_20280_(p);
				if (d2 < bd) {
					bd = d2;
					best = p;
				}
			}
			if (best != null) {
				m.m_6710_(best);
				d.m_128405_(QUIET, 0);
			} else {
				// Each failed search adds 5, so the flag clears on the 241st consecutive failed
				// search (241 × 5 = 1205 > 1200); any success resets the count to 0.
				int q = d.m_128451_(QUIET) + 5;
				d.m_128405_(QUIET, q);
				if (q > 1200) {
					d.m_128379_(KEY, false);
					m.m_6710_(null);
				}
			}
		}

		LivingEntity target = m.m_5448_();
		if (target == null || !target.m_6084_())
			return;
		double distanceSqr = m.m_20280_(target);
		// Both values are squared distances. Beyond 6.0 the mob re-paths every 10th tick at speed
		// 1.6, and under 9.0 it attacks every 8th tick, so between 6.0 and 9.0 both can happen.
		if (distanceSqr > 6.0 && t % 10 == 0)
			m.m_21573_().m_5624_(target, 1.6);
		if (distanceSqr < 9.0 && t % 8 == 0)
			m.m_7327_(target);
	}

	/**
	 * Set before the reflective lookup, so a failed lookup is never retried.
	 */
	private static boolean infinityTried;
}
