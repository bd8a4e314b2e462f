/*
 * Keeps each stored trait flag on a server player in step with the advancement of the same id in
 * the "raldator" namespace, in both directions. written pushes a trait into its effect and its
 * advancement criteria, then broadcasts; advancementChanged pulls an advancement's completion back
 * into trait data. The SYNC flag is held during each of these updates, so a write made inside one
 * does not start the other. initialize runs a one-time push of all traits, guarded by a
 * persistent-data marker that clone carries over to the new player entity.
 */
package dev.raldator.fix;

import dev.raldator.ServerEvents;
import dev.raldator.Trait;
import dev.raldator.TraitData;
import dev.raldator.TraitSync;

import java.util.ArrayList;
import java.util.List;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "raldator")
public final class TraitAuthority {
	// set while trait data and advancements are being synchronised, to stop them echoing each other
	private static final ThreadLocal<Boolean> SYNC = ThreadLocal.withInitial(() -> false);
	/**
	 * Once this key is true, initialize does nothing for that player.
	 */
	private static final String MIGRATED = "jt_adv_link_v1";

	public static void observeTechnique(Player p, JujutsucraftModVariables.PlayerVariables v, CompoundTag data) {
		ServerEvents.acknowledgeTechnique(p);
	}

	public static Advancement advancement(ServerPlayer p, Trait t) {
		// Can return null when no advancement with this id is loaded, so callers check.
		return p.m_20194_().m_129889_().m_136041_(new ResourceLocation("raldator", t.id));
	}

	public static void written(Entity e, Trait t, boolean value) {
		// The effect changes even while SYNC is set; only the advancement step is skipped.
		if (!(e instanceof ServerPlayer p))
			return;
		if (value)
			TraitData.grantEffect(p, t, false);
		else
			p.m_21195_(t.effect.get());
		if (!SYNC.get()) {
			SYNC.set(true);
			try {
				Advancement a = advancement(p, t);
				if (a != null) {
					AdvancementProgress progress = p.m_8960_().m_135996_(a);
					List<String> criteria = new ArrayList<>();
					(value ? progress.m_8219_() : progress.m_8220_()).forEach(criteria::add);
					for (String criterion : criteria) {
						if (value)
							p.m_8960_().m_135988_(a, criterion);
						else
							p.m_8960_().m_135998_(a, criterion);
					}
				}
			} finally {
				SYNC.remove();
			}
		}
		// Broadcasts on every server-player path, whether or not the advancement was touched.
		TraitSync.broadcast(p);
	}

	public static void advancementChanged(ServerPlayer p, Advancement a) {
		if (SYNC.get())
			return;
		for (Trait t : Trait.values()) {
			// Matches by identity. The first trait that matches decides the result and ends the
			// loop.
			if (a == advancement(p, t)) {
				boolean complete = p.m_8960_().m_135996_(a).m_8193_();
				// For example, an advancement revoked by command clears the trait.
				if (TraitData.has(p, t) != complete) {
					SYNC.set(true);
					try {
						TraitData.set(p, t, complete);
					} finally {
						SYNC.remove();
					}
				}
				return;
			}
		}
	}

	public static void initialize(ServerPlayer p) {
		CompoundTag data = p.getPersistentData();
		if (data.m_128471_(MIGRATED))
			return;
		data.m_128379_(MIGRATED, true);
		for (Trait t : Trait.values())
			written(p, t, TraitData.has(p, t));
	}

	/**
	 * After the one-time migration, advancement completion is pulled into trait data, so
	 * advancements win any mismatch here.
	 */
	public static void reconcile(Player p) {
		if (!(p instanceof ServerPlayer sp))
			return;
		initialize(sp);
		for (Trait t : Trait.values()) {
			Advancement a = advancement(sp, t);
			if (a != null)
				advancementChanged(sp, a);
		}
	}

	/**
	 * The highest priority makes the migration run before handlers at normal priority.
	 */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void login(PlayerEvent.PlayerLoggedInEvent e) {
		if (e.getEntity() instanceof ServerPlayer p)
			initialize(p);
	}

	@SubscribeEvent
	public static void clone(PlayerEvent.Clone e) {
		e.getEntity().getPersistentData().m_128379_(MIGRATED,
				e.getOriginal().getPersistentData().m_128471_(MIGRATED));
	}

	public static void chainGrant(Entity e, Trait t, boolean value) {
		// Only grants. It never revokes, does not change effects, and does not broadcast.
		if (!(e instanceof ServerPlayer p) || !value)
			return;
		Advancement a = advancement(p, t);
		if (a == null)
			return;
		List<String> criteria = new ArrayList<>();
		p.m_8960_().m_135996_(a).m_8219_().forEach(criteria::add);
		for (String criterion : criteria)
			p.m_8960_().m_135988_(a, criterion);
	}

	/**
	 * Each character position is a trait ordinal, and '1' means the trait is held. Positions past
	 * the string's end count as not held, so "0100" lists only ordinal 1 and an empty string gives
	 * "None".
	 */
	public static String names(String bits) {
		List<String> names = new ArrayList<>();
		for (Trait t : Trait.values())
			if (t.ordinal() < bits.length() && bits.charAt(t.ordinal()) == '1')
				names.add(t.display);
		return names.isEmpty() ? "None" : String.join(", ", names);
	}

}
