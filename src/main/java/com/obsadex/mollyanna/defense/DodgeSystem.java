/*
 * Keeps per-player dodge state on the server, using an in-memory map keyed by UUID that is seeded
 * from the player's persistent NBT the first time state is called. recharge restores charges as
 * game time passes and writes them back through persist. packet builds a full snapshot tag, which
 * sync sends to the player alone and broadcast sends to the player and to everyone tracking them.
 * stop ends a dodge and broadcasts the result. The query methods such as active, immune and evade
 * return false, and the subscribed event handlers have empty bodies.
 */
package com.obsadex.mollyanna.defense;

import com.obsadex.mollyanna.DecoyEscapeEventHandler;
import com.obsadex.mollyanna.Mollyanna;
import com.obsadex.mollyanna.TechniqueSwitches;
import com.obsadex.mollyanna.network.ModNetwork;
import com.obsadex.mollyanna.network.PacketDodgeState;
import com.obsadex.mollyanna.progression.PlayerProgression;
import com.obsadex.mollyanna.projection.ProjectionSuite;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;

public final class DodgeSystem {
    /**
     * Name of the sub-tag inside the player's persistent data. Renaming it would leave previously
     * stored dodge data unread.
     */
    public static final String KEY = "jslop_defense_v1";
    private static final Map<UUID, State> STATES = new HashMap<>();
    public static final ThreadLocal<Entity> ATTACK = new ThreadLocal<>();
    /**
     * start at -1000 makes the age since start large, so no dodge reads as in progress. ready is
     * the game time at which the next charge arrives and is 0 while charges are full.
     * rechargeTotal defaults to 80, the rank-0 base.
     */
    public static final class State { public long start = -1000L, ready, lastRequest = -1L; public int charges = DodgeRules.CHARGES, serial, sequence = -1, animation, rechargeTotal = 80; public boolean airUsed, framed; public DodgeRules.Stats stats = DodgeRules.stats(new int[DodgeRules.TRACKS]); public Vec3 direction = Vec3.f_82478_; public float yaw; public String dimension = ""; }

    public static CompoundTag data(Player p) {
        // The sub-tag is created on first access, and the returned tag is the live child, so
        // writes to it are stored with the player.
        var r = p.getPersistentData(); if (!r.m_128441_(KEY)) r.m_128365_(KEY, new CompoundTag()); return r.m_128469_(KEY);
    }
    public static int[] ranks(Player p) { int[] r = data(p).m_128465_("ranks"); int capacity = capacity(p);
        // Any stored array that fails validation, including one of the wrong length, yields all
        // zeros. A valid array is cloned so that callers cannot alter the tag's copy.
        return DodgeRules.valid(r, capacity) ? r.clone() : new int[DodgeRules.TRACKS]; }
    public static DodgeRules.Stats stats(Player p) { return DodgeRules.stats(ranks(p), ProjectionSuite.frameTier(p)); }
    public static int capacity(Player p) { return DefenseBudget.capacity(p, false); }
    public static long now(ServerPlayer p) { return p.f_8924_.m_129783_().m_46467_(); }
    /**
     * NBT is read only when the map entry is first created. charges is clamped to 0..2 (a stored 5
     * becomes 2), and rechargeTotal is clamped to 20..80 with a default of 80. Later edits to the
     * tag are not picked up.
     */
    public static State state(ServerPlayer p) { return STATES.computeIfAbsent(p.m_20148_(), x -> { State s = new State(); var d = data(p); if (d.m_128441_("charges")) s.charges = Math.max(0, Math.min(DodgeRules.CHARGES, d.m_128451_("charges"))); s.ready = d.m_128454_("ready"); s.airUsed = d.m_128471_("airUsed"); s.rechargeTotal = d.m_128441_("rechargeTotal") ? Math.max(20, Math.min(80, d.m_128451_("rechargeTotal"))) : 80; s.dimension = p.m_9236_().m_46472_().m_135782_().toString(); return s; }); }
    public static boolean active(Entity e) { return false; }
    public static boolean immune(Entity e) { return false; }
    public static boolean domain(Entity e) { return false; }
    public static boolean evade(Entity target, Entity source) { return false; }
    public static boolean evade(Entity e, DamageSource s) { return false; }
    public static boolean projectionCancel(Player p) { return false; }
    public static boolean allowedFrom(Player p) { return false; }
    public static boolean allowed(Player p) { return false; }

    /**
     * Maps the forward and strafe signs to one of eight indices. No input gives 4, the same index
     * as pure backward.
     */
    public static int directionIndex(int f, int s) { return f > 0 ? s > 0 ? 7 : s < 0 ? 1 : 0 : f < 0 ? s > 0 ? 5 : s < 0 ? 3 : 4 : s > 0 ? 6 : s < 0 ? 2 : 4; }
    /**
     * With no input the vector falls back to backward (f = -1), matching index 4. At yaw 0, f = 1
     * gives (0, 0, 1), and f = 1 with s = 1 normalises to about (0.707, 0, 0.707).
     */
    public static Vec3 vector(int f, int s, float yaw) { if (f == 0 && s == 0) f = -1; double a = Math.toRadians(yaw); return new Vec3(-Math.sin(a) * f + Math.cos(a) * s, 0, Math.cos(a) * f + Math.sin(a) * s).m_82541_(); }
    public static boolean request(ServerPlayer p, int f, int s, int sequence, float yaw) { return false; }
    private static void decoy(ServerPlayer p) {
        var data = p.getPersistentData();
        // Proceeds only when the csm technique is active and both decoy flags are set in the
        // player's persistent data.
        if (!TechniqueSwitches.csmActive(p) || !data.m_128471_("jslop_csm_decoy_unlocked")
                || !data.m_128471_("jslop_csm_decoy_enabled")) return;
        MobEffect backstep = JujutsucraftModMobEffects.COOLDOWN_TIME_BACK_STEP.get();
        // The new level is one above the existing effect's, starting at 0, and the method stops
        // once that would reach 3.
        MobEffectInstance old = p.m_21124_(backstep); int level = old == null ? 0 : old.m_19564_() + 1; if (level >= 3) return;
        // The spawn is scheduled 6 ticks ahead on the same clock as now, and the backstep effect
        // is applied for 100 ticks at the new level.
        DecoyEscapeEventHandler.scheduleBackstepSpawn(p.m_20148_(), now(p) + 6); p.m_7292_(new MobEffectInstance(backstep, 100, level, false, false));
    }
    /**
     * Writes only the four recharge fields. Ranks and the in-flight dodge fields are not stored
     * here.
     */
    private static void persist(ServerPlayer p, State s) { var d = data(p); d.m_128405_("charges", s.charges); d.m_128356_("ready", s.ready); d.m_128405_("rechargeTotal", s.rechargeTotal); d.m_128379_("airUsed", s.airUsed); }
    /**
     * Overdue charges all catch up in one call. For example, with charges 0, ready 100, recharge
     * 74 and now 180, the first pass gives charge 1 and ready 174, and the second gives charge 2
     * and ready 248, after which full charges reset ready to 0. Whoever spends a charge must
     * therefore push ready into the future, or the next call refills it at once.
     */
    public static void recharge(ServerPlayer p, State s) { long t = now(p); boolean changed = false; while (s.charges < DodgeRules.CHARGES && t >= s.ready) { s.charges++; s.rechargeTotal = stats(p).recharge(); s.ready += s.rechargeTotal; changed = true; } if (s.charges == DodgeRules.CHARGES) s.ready = 0; if (changed) persist(p, s); }

    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent e) {}
    @SubscribeEvent(priority = EventPriority.HIGHEST) public static void attack(LivingAttackEvent event) {}
    @SubscribeEvent(priority = EventPriority.HIGHEST) public static void melee(AttackEntityEvent event) {}
    public static int experiencePoints(ServerPlayer p) { return 0; }
    public static int capacityPrice(ServerPlayer p) { return 0; }
    /**
     * Delegates to Mollyanna.dodgeQuery with every argument unchanged.
     */
    public static void invest(ServerPlayer p, int t, int a, int sequence, int price) { Mollyanna.dodgeQuery(p, t, a, sequence, price); }
    private static PacketDodgeState packet(ServerPlayer p, State s, int sequence, boolean accepted) {
        // age is clamped to 0..10000 so that the -1000 start sentinel still fits in an int. ack
        // carries the last sequence stored in the state, and seq carries the request being
        // answered.
        var tag = new CompoundTag(); tag.m_128362_("player", p.m_20148_()); tag.m_128359_("dimension", p.m_9236_().m_46472_().m_135782_().toString()); tag.m_128405_("seq", sequence); tag.m_128405_("ack", s.sequence); tag.m_128379_("accepted", accepted); tag.m_128405_("serial", s.serial); tag.m_128405_("age", (int) Math.min(10_000, Math.max(0, now(p) - s.start))); tag.m_128405_("duration", s.stats.travel()); tag.m_128347_("pace", s.stats.pace()); tag.m_128405_("direction", s.animation); tag.m_128350_("yaw", s.yaw); tag.m_128347_("x", s.direction.f_82479_); tag.m_128347_("z", s.direction.f_82481_);
        // remaining is never negative, so a charge that is already due reads as 0.
        tag.m_128347_("distance", s.stats.distance()); tag.m_128405_("immunity", s.stats.immunity()); tag.m_128405_("recharge", s.stats.recharge()); tag.m_128405_("charges", s.charges); tag.m_128405_("remaining", (int) Math.max(0, s.ready - now(p))); tag.m_128405_("rechargeTotal", s.rechargeTotal); tag.m_128405_("capacity", capacity(p)); tag.m_128385_("ranks", ranks(p)); tag.m_128405_("revision", data(p).m_128451_("revision"));
        // experienceAvailable is true whenever the player's progression variables exist.
        DefenseBudget.snapshot(p, tag, false); tag.m_128405_("wallet", experiencePoints(p)); tag.m_128405_("price", capacityPrice(p)); tag.m_128379_("experienceAvailable", PlayerProgression.vars(p) != null);
        tag.m_128379_("airUsed", s.airUsed);
        tag.m_128405_("frameTier", ProjectionSuite.frameTier(p)); return new PacketDodgeState(tag); }
    /**
     * Sent only to this player's own connection.
     */
    public static void sync(ServerPlayer p, State s, int sequence, boolean accepted) { ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), packet(p, s, sequence, accepted)); }
    private static void broadcast(ServerPlayer p, State s, int sequence, boolean accepted) { ModNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> p), packet(p, s, sequence, accepted)); }
    @SuppressWarnings("unused") private static ServerPlayer trackingViewer(ServerPlayer viewer) { return viewer; }
    /**
     * Does nothing for a player who has no state yet. serial is bumped so that receivers can tell
     * this stop apart from earlier snapshots, and sequence -1 marks the update as one that answers
     * no request.
     */
    public static void stop(ServerPlayer p) { State s = STATES.get(p.m_20148_()); if (s == null) return; s.start = -1000; s.serial++; broadcast(p, s, -1, true); persist(p, s); }
    @SubscribeEvent public static void login(PlayerEvent.PlayerLoggedInEvent e) {}
    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent e) {}
    @SubscribeEvent public static void clone(PlayerEvent.Clone e) {}
    @SubscribeEvent public static void tracking(PlayerEvent.StartTracking e) {}
    @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent e) {} @SubscribeEvent public static void died(LivingDeathEvent e) {} @SubscribeEvent public static void shutdown(ServerStoppedEvent e) {}
    private DodgeSystem() {}
}
