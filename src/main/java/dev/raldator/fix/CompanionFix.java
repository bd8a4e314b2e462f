/*
 * Keeps a per-server index of each owner's live shikigami, filled on level join and pruned on
 * leave and on lookup. It uses one party test to stop a shikigami from targeting, meleeing,
 * shockwaving or damaging itself, its owner, a shikigami with the same owner or, when jujutsualm
 * is loaded, a party member. Cached traits are rebuilt lazily whenever the GradeValues revision
 * moves. refresh rewrites the POWER and LEVEL entries from the owner while preserving the health
 * fraction. It also copies a persistent flag onto the clone of a player.
 */
package dev.raldator.fix;

import com.example.jjshikigami.JJVars;
import com.example.jjshikigami.ShikigamiEntity;
import com.example.jjshikigami.Traits;

import dev.raldator.ShikiHooks;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * Handling for Jujutsu Shikigami companions: an owner index, party filtering for targets and
 * damage, and trait refresh when the owner's CE, level or grade values change.
 */
@Mod.EventBusSubscriber(modid = "raldator", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CompanionFix {

    // Carries the CE-known flag over to the respawned player.
    @SubscribeEvent
    public static void clonePlayer(PlayerEvent.Clone event) {
        event.getEntity().getPersistentData().m_128379_("jt_ce_known",
                event.getOriginal().getPersistentData().m_128471_("jt_ce_known"));
    }

    /** server -> owner UUID -> shikigami UUID -> entity. */
    private static final Map<MinecraftServer, Map<UUID, Map<UUID, WeakReference<ShikigamiEntity>>>>
            INDEX = new WeakHashMap<>();

    /**
     * Returns a fresh list each call, empty when nothing is indexed for this server or owner.
     */
    public static List<ShikigamiEntity> mine(ServerPlayer player) {
        List<ShikigamiEntity> out = new ArrayList<>();
        Map<UUID, Map<UUID, WeakReference<ShikigamiEntity>>> byServer = INDEX.get(player.m_20194_());
        if (byServer == null) return out;
        Map<UUID, WeakReference<ShikigamiEntity>> owned = byServer.get(player.m_20148_());
        if (owned == null) return out;

        // Stale entries are pruned before copying, so the returned list holds only entries that
        // passed this check.
        owned.values().removeIf(ref -> {
            ShikigamiEntity shiki = ref.get();
            return shiki == null || shiki.m_213877_() || !shiki.m_6084_();
        });
        for (WeakReference<ShikigamiEntity> ref : owned.values()) {
            ShikigamiEntity shiki = ref.get();
            if (shiki != null) out.add(shiki);
        }
        // Dropping the emptied owner map keeps the index from accumulating empty entries.
        if (owned.isEmpty()) byServer.remove(player.m_20148_());
        return out;
    }

    @SubscribeEvent
    public static void join(EntityJoinLevelEvent event) {
        // Only server-side levels are indexed; client joins are ignored.
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof ShikigamiEntity shiki)) return;
        // A shikigami without an owner is never indexed, so mine can never return it.
        if (shiki.ownerId() == null) return;
        // Keyed by the shikigami's own UUID, so a repeat join replaces the reference instead of
        // adding a duplicate.
        INDEX.computeIfAbsent(shiki.m_20194_(), ignored -> new HashMap<>())
                .computeIfAbsent(shiki.ownerId(), ignored -> new HashMap<>())
                .put(shiki.m_20148_(), new WeakReference<>(shiki));
    }

    @SubscribeEvent
    public static void leave(EntityLeaveLevelEvent event) {
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof ShikigamiEntity shiki)) return;
        Map<UUID, Map<UUID, WeakReference<ShikigamiEntity>>> byServer = INDEX.get(shiki.m_20194_());
        if (byServer == null) return;
        Map<UUID, WeakReference<ShikigamiEntity>> owned = byServer.get(shiki.ownerId());
        // The owner map is left in place even when emptied; mine removes it on its next lookup.
        if (owned != null) owned.remove(shiki.m_20148_());
    }

    /**
     * Checks run from cheapest to costliest: itself, the owner, a shikigami with the same owner,
     * then the AL&M party. With no owner, only the shikigami itself is blocked.
     */
    public static boolean partyBlocked(ShikigamiEntity shiki, Entity target) {
        if (target == shiki) return true;
        Player owner = shiki.owner();
        if (owner == null) return false;
        if (target == owner) return true;
        if (target instanceof ShikigamiEntity other
                && Objects.equals(shiki.ownerId(), other.ownerId())) {
            return true;
        }
        // The ModList check comes first, so AlmParty is never loaded when jujutsualm is absent.
        return ModList.get().isLoaded("jujutsualm") && AlmParty.blocked(owner, target);
    }

    /** Shockwave only hits targets outside the owner's party. */
    public static boolean shockwave(ShikigamiEntity shiki, Player owner, LivingEntity target) {
        // The owner argument is not consulted; partyBlocked resolves the owner from the shikigami.
        return !partyBlocked(shiki, target);
    }

    public static void abilities(ShikigamiEntity shiki, Player owner) {
        LivingEntity target = shiki.m_5448_();
        // A party member held as target is cleared, and the base ability tick is skipped for
        // that tick.
        if (target != null && partyBlocked(shiki, target)) {
            shiki.m_6710_(null);
            return;
        }
        shiki.baseTickAbilities(owner);
    }

    public static boolean melee(ShikigamiEntity shiki, Entity target) {
        // Short-circuits, so the base attack never runs against a party member.
        return !partyBlocked(shiki, target) && shiki.baseMelee(target);
    }

    /** Cancels damage a shikigami deals, directly or through another entity, to its own party. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void attack(LivingAttackEvent event) {
        // When both source entities are shikigami, the one from m_7639_ is used; HIGHEST priority
        // cancels before lower-priority handlers run.
        Entity source = event.getSource().m_7639_();
        Entity direct = event.getSource().m_7640_();
        ShikigamiEntity shiki = source instanceof ShikigamiEntity a
                ? a : direct instanceof ShikigamiEntity b ? b : null;
        if (shiki != null && partyBlocked(shiki, event.getEntity())) event.setCanceled(true);
    }

    public static Traits traits(ShikigamiEntity shiki) {
        // A single GradeValues.changed() call makes every shikigami's cached traits stale, and
        // each one is rebuilt on its next call here.
        if (shiki.traits == null || shiki.jtCacheRevision != GradeValues.revision()) {
            shiki.traits = new Traits(
                    shiki.m_20088_().m_135370_(ShikigamiEntity.SEED),
                    shiki.m_20088_().m_135370_(ShikigamiEntity.TECH),
                    shiki.m_20088_().m_135370_(ShikigamiEntity.POWER),
                    shiki.m_20088_().m_135370_(ShikigamiEntity.LEVEL),
                    shiki.m_20088_().m_135370_(ShikigamiEntity.DESIGN));
            shiki.jtCacheRevision = GradeValues.revision();
        }
        return shiki.traits;
    }

    public static void configure(ShikigamiEntity shiki, Player owner, int roll) {
        shiki.baseConfigure(owner, roll);
        // Runs after the base configure so POWER and LEVEL track the owner's current values.
        refresh(shiki, owner);
    }

    public static void refresh(ShikigamiEntity shiki, Player owner) {
        // Max CE is clamped into 1..Integer.MAX_VALUE, then truncated: 0.4 gives 1, 150.9 gives
        // 150, and 3e10 gives 2147483647.
        int power = (int) Math.min(Integer.MAX_VALUE, Math.max(1, JJVars.maxCE(owner)));
        int level = ShikiHooks.encodeFor(owner, JJVars.level(owner));
        // Skips all work when both values and the applied revision are already current.
        if (shiki.m_20088_().m_135370_(ShikigamiEntity.POWER) == power
                && shiki.m_20088_().m_135370_(ShikigamiEntity.LEVEL) == level
                && shiki.jtAppliedRevision == GradeValues.revision()) return;

        // Keep the current health fraction across the max health change.
        float oldMax = shiki.jtAppliedMax > 0 ? shiki.jtAppliedMax
                : (shiki.traits != null ? (float) shiki.traits.maxHealth : shiki.m_21233_());
        // The divisor is floored at 1 to avoid dividing by zero. For example, 30 of 60 HP gives
        // 0.5, so a new max of 100 leaves 50 HP.
        float ratio = Math.max(0, Math.min(1, shiki.m_21223_() / Math.max(1, oldMax)));
        shiki.m_20088_().m_135381_(ShikigamiEntity.POWER, power);
        shiki.m_20088_().m_135381_(ShikigamiEntity.LEVEL, level);
        shiki.applyTraits();
        // Recording the revision and the new max lets the next refresh short-circuit and use the
        // correct old max.
        shiki.jtAppliedRevision = GradeValues.revision();
        shiki.jtAppliedMax = shiki.m_21233_();
        shiki.m_21153_(ratio * shiki.m_21233_());
    }
}
