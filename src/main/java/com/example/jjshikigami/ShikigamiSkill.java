/*
 * Implements a selectable technique slot that toggles between summoning and dismissing a
 * shikigami. It stores the slot in the jujutsucraft player variables. activate dismisses every
 * companion the player already owns. If there are none, it checks the cooldown, the recovery
 * timer, LogicStartProcedure and cursed energy, then spawns one new ShikigamiEntity. publish
 * writes the slot with a Summon or Dismiss label, and reset puts the selection back to the basic
 * attack. The instance event handlers copy the bond tag on Clone, dismiss companions on logout and
 * death, and every 10 ticks recheck permission and correct a stale label.
 */
package com.example.jjshikigami;

import dev.raldator.CustomTrait;
import dev.raldator.Trait;
import dev.raldator.TraitData;
import dev.raldator.fix.CompanionFix;

import java.util.List;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.LogicStartProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ShikigamiSkill {
	/**
	 * Marker written to PlayerSelectCurseTechnique by publish. selected() tests exact equality
	 * with it, so any other stored value means this technique is not chosen.
	 */
	public static final double SLOT = -32000.0D;
	/**
	 * Set on the first accepted activate and removed only by release. While it is present,
	 * activate returns at once, so repeated calls do nothing.
	 */
	private static final String HELD = "jt_shikigami_held";
	/**
	 * Game time before which activate ignores input. It is set to now + 10 after a dismiss or a
	 * successful spawn.
	 */
	private static final String NEXT_USE = "jt_shikigami_next_use";

	/**
	 * Gives null when the entity lacks the capability, so callers must check before use.
	 */
	public static JujutsucraftModVariables.PlayerVariables vars(Entity entity) {
		return entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null);
	}

	/**
	 * The level flag picks which source is consulted: the trait's effect on the player, or the
	 * stored TraitData.
	 */
	public static boolean allowed(Player player) {
		return player.m_9236_().f_46443_
				? player.m_21023_(Trait.SHIKIGAMI_USER.effect.get())
				: TraitData.has(player, Trait.SHIKIGAMI_USER);
	}

	public static boolean selected(Entity entity) {
		JujutsucraftModVariables.PlayerVariables v = vars(entity);
		return v != null && v.PlayerSelectCurseTechnique == SLOT;
	}

	public static List<ShikigamiEntity> mine(ServerPlayer player) {
		return CompanionFix.mine(player);
	}

	public static void publish(Player player) {
		JujutsucraftModVariables.PlayerVariables v = vars(player);
		if (v == null) {
			return;
		}
		// When the flag is set, the owned list is not consulted, so the current label is reused.
		// Otherwise deployed is true when the player owns at least one companion.
		boolean deployed = player.m_9236_().f_46443_
				? v.PlayerSelectCurseTechniqueName.equals("Dismiss Shikigami")
				: !mine((ServerPlayer) player).isEmpty();
		v.PlayerSelectCurseTechnique = SLOT;
		v.PlayerSelectCurseTechniqueName = deployed ? "Dismiss Shikigami" : "Summon Shikigami";
		v.PlayerSelectCurseTechniqueCost = 0.0D;
		v.PlayerSelectCurseTechniqueCostOrgin = 0.0D;
		v.PhysicalAttack = false;
		v.PassiveTechnique = false;
		v.noChangeTechnique = false;
		// Variables are synced only when the level flag is false.
		if (!player.m_9236_().f_46443_) {
			v.syncPlayerVariables(player);
		}
	}

	public static void release(Entity entity) {
		if (entity != null) {
			entity.getPersistentData().m_128473_(HELD);
		}
	}

	/**
	 * Returns false only for non-players or when the slot is not selected. Every other path
	 * returns true, meaning the input was taken even if nothing was summoned.
	 */
	public static boolean activate(Entity entity) {
		if (!(entity instanceof Player) || !selected(entity)) {
			return false;
		}
		if (entity.m_9236_().f_46443_) {
			return true;
		}
		if (!(entity instanceof ServerPlayer)) {
			return true;
		}
		ServerPlayer player = (ServerPlayer) entity;
		// A player who lost permission while the slot is selected has their companions removed and
		// the selection reset.
		if (!allowed(player)) {
			dismissAll(player);
			reset(player);
			return true;
		}
		CompoundTag data = player.getPersistentData();
		if (data.m_128471_(HELD)) {
			return true;
		}
		// The flag is set before the cooldown and alive checks, so a blocked press still counts as
		// held.
		data.m_128379_(HELD, true);
		long now = player.m_9236_().m_46467_();
		if (now < data.m_128454_(NEXT_USE)) {
			return true;
		}
		if (!player.m_6084_() || player.m_5833_()) {
			return true;
		}
		List<ShikigamiEntity> owned = mine(player);
		// Acts as a toggle: with any companion out, the press dismisses them all instead of
		// summoning.
		if (!owned.isEmpty()) {
			owned.forEach(ShikigamiEntity::dismiss);
			data.m_128356_(NEXT_USE, now + 10L);
			publish(player);
			return true;
		}
		CompanionBond.ensure(player);
		long remaining = CustomTrait.shikiRemaining(player);
		if (remaining > 0L) {
			// The count is rounded up by dividing remaining + 19 by 20: remaining 21 gives 40 / 20
			// = 2, and remaining 20 gives 1.
			player.m_5661_(
					Component.m_237113_("Shikigami recovering: " + ((remaining + 19L) / 20L) + " seconds remaining."),
					true);
			return true;
		}
		if (!LogicStartProcedure.execute(player)) {
			return true;
		}
		ShikigamiEntity summon = JJShikigamiMod.SHIKIGAMI.get().m_20615_(player.m_9236_());
		if (summon == null) {
			return true;
		}
		// upkeep only exists after configure, so the energy check must follow it. The check needs
		// at least five times the upkeep; on failure the entity is never added to the level.
		summon.configure(player, player.m_217043_().m_188502_());
		if (JJVars.currentCE(player) < summon.traits().upkeep * 5.0D) {
			player.m_5661_(Component.m_237113_("Not enough cursed energy to sustain a shikigami."), true);
			return true;
		}
		Vec3 look = player.m_20154_();
		// Places the summon two units along the horizontal parts of the look vector at the
		// player's height, with the player's yaw and pitch 0.
		summon.m_7678_(player.m_20185_() + look.f_82479_ * 2.0D, player.m_20186_(),
				player.m_20189_() + look.f_82481_ * 2.0D, player.m_146908_(), 0.0F);
		// The bond's active id and the cooldown are recorded only if the level accepted the
		// entity.
		if (player.m_9236_().m_7967_(summon)) {
			CompanionBond.get(player).m_128362_("active", summon.m_20148_());
			data.m_128356_(NEXT_USE, now + 10L);
			publish(player);
		}
		return true;
	}

	public static void dismissAll(ServerPlayer player) {
		mine(player).forEach(ShikigamiEntity::dismiss);
	}

	public static void reset(Player player) {
		JujutsucraftModVariables.PlayerVariables v = vars(player);
		if (v == null) {
			return;
		}
		v.PlayerSelectCurseTechnique = 0.0D;
		v.PlayerSelectCurseTechniqueName = Component.m_237115_("jujutsu.technique.attack1").getString();
		v.PlayerSelectCurseTechniqueCost = 0.0D;
		v.PlayerSelectCurseTechniqueCostOrgin = 0.0D;
		v.PhysicalAttack = true;
		v.PassiveTechnique = false;
		v.noChangeTechnique = false;
		release(player);
		v.syncPlayerVariables(player);
	}

	@SubscribeEvent
	public void clonePlayer(PlayerEvent.Clone event) {
		// The bond compound is copied to the new entity only when the original carries the tag.
		if (event.getOriginal().getPersistentData().m_128441_("jt_shikigami_bond")) {
			event.getEntity().getPersistentData().m_128365_("jt_shikigami_bond",
					CompanionBond.get(event.getOriginal()).m_6426_());
		}
	}

	@SubscribeEvent
	public void logout(PlayerEvent.PlayerLoggedOutEvent event) {
		Player player = event.getEntity();
		if (player instanceof ServerPlayer) {
			dismissAll((ServerPlayer) player);
		}
	}

	@SubscribeEvent
	public void playerDeath(LivingDeathEvent event) {
		Entity dead = event.getEntity();
		if (dead instanceof ServerPlayer) {
			dismissAll((ServerPlayer) dead);
		}
	}

	@SubscribeEvent
	public void tick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer)) {
			return;
		}
		ServerPlayer player = (ServerPlayer) event.player;
		// Runs the remaining checks once every 10 ticks.
		if (player.f_19797_ % 10 != 0) {
			return;
		}
		// Losing permission clears the bond as well as the companions. The selection is reset only
		// if this slot was chosen.
		if (!allowed(player)) {
			CompanionBond.clear(player);
			dismissAll(player);
			if (selected(player)) {
				reset(player);
			}
			return;
		}
		CompanionBond.ensure(player);
		if (selected(player)) {
			// v is non-null here because selected() already returned true.
			JujutsucraftModVariables.PlayerVariables v = vars(player);
			String expected = mine(player).isEmpty() ? "Summon Shikigami" : "Dismiss Shikigami";
			if (!expected.equals(v.PlayerSelectCurseTechniqueName)) {
				publish(player);
			}
		}
	}

	/**
	 * True only when the companion passes both state checks and its owner id equals the player's
	 * UUID.
	 */
	private static boolean isOwnedAndLive(ServerPlayer player, ShikigamiEntity companion) {
		return !companion.m_213877_() && companion.m_6084_() && player.m_20148_().equals(companion.ownerId());
	}
}
