/*
 * Runs a fighter on top of ZeninNaoyaEntity from its per-tick override m_6075_. Target sanitizing
 * and the domain timer come first, followed by server-only stat upkeep, a speed stance and a
 * grab-and-throw. The grab shares held, holdTicks and grabYaw across ticks: a grab sets them,
 * twelve ticks seat the target at offsets from SuiteRules.seizeHold, and the thirteenth throws it.
 * Any failed check clears them through release. Clients learn the stance from the synced SPEED
 * entry and see effects through PacketSuiteFx.
 */
package com.obsadex.mollyanna;

import com.obsadex.mollyanna.network.ModNetwork;
import com.obsadex.mollyanna.network.PacketSuiteFx;
import com.obsadex.mollyanna.projection.SuiteRules;

import dev.raldator.fix.MollyannaTargets;

import net.mcreator.jujutsucraft.entity.SukunaPerfectEntity;
import net.mcreator.jujutsucraft.entity.ZeninNaoyaEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.procedures.LogicAttackProcedure;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

/** Mollyanna's fight logic on top of the inherited entity: a grab that lifts its
 *  target and hurls it, a maximum speed stance while she is in combat with a dash
 *  toward the target, and a domain expansion attempt after prolonged combat. */
public class MollyannaNpc extends ZeninNaoyaEntity {
    /**
     * Given its default in m_8097_ and written only by setMaximumSpeed.
     */
    private static final net.minecraft.network.syncher.EntityDataAccessor<Boolean> SPEED =
            net.minecraft.network.syncher.SynchedEntityData.m_135353_(MollyannaNpc.class, net.minecraft.network.syncher.EntityDataSerializers.f_135035_);
    public float momentum() { return 100.0F; }
    /** True while the combat speed stance is active; synced to clients. */
    public boolean maximumSpeed() { return this.f_19804_.m_135370_(SPEED); }
    @Override protected void m_8097_() { super.m_8097_(); this.f_19804_.m_135372_(SPEED, false); }
    /**
     * Acts only on a change, so repeated calls with true add the modifier and send fx kind 1 once.
     * MULTIPLY_TOTAL 2.0 triples the final value: the 0.3 base that upgradeStats writes to this
     * attribute becomes 0.9 when no other modifier is present.
     */
    private void setMaximumSpeed(boolean on) {
        if (maximumSpeed() == on) return;
        this.f_19804_.m_135381_(SPEED, on);
        var movement = this.m_21051_(Attributes.f_22279_);
        if (movement != null) {
            movement.m_22120_(SPEED_MOD);
            if (on) movement.m_22118_(new AttributeModifier(SPEED_MOD, "Mollyanna Maximum Speed", 2.0, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        this.fx(on ? 1 : 2, this.m_20182_(), this.m_20182_());
    }
    /**
     * A fixed id, so each call removes the modifier it added before.
     */
    private static final java.util.UUID SPEED_MOD = java.util.UUID.fromString("6ae099b2-e192-4ee6-aa2d-07d25ddc4d13");

    /** Ticks spent with a live target; a domain is attempted once this reaches 200. */
    private int domainCombatTicks;
    /** Ticks until the next domain attempt is allowed (600 after a successful one). */
    private int domainRetry;

    /**
     * Held at 40 while a valid target is in range and counted down otherwise, so the stance
     * outlasts a lost target by 40 ticks.
     */
    private int combatGrace;
    private LivingEntity held;
    private int holdTicks;
    /**
     * Each grab resets it to 160; it counts down only on ticks that get past the early returns.
     */
    private int throwCooldown = 60;
    /** Heading toward the target at the grab; the hurl is thrown along it. */
    private float grabYaw;
    /** Ticks until the next dash. */
    private int dashCooldown = 30;

    /**
     * Overrides f_22285_ with 20.0, the same value upgradeStats writes for it.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return SukunaPerfectEntity.createAttributes().m_22268_(Attributes.f_22285_, 20.0);
    }

    /**
     * upgradeStats runs after the parent's setup, so the kit values replace what that setup
     * assigned.
     */
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType type, SpawnGroupData data, CompoundTag tag) {
        SpawnGroupData result = super.m_6518_(level, difficulty, type, data, tag);
        upgradeStats();
        return result;
    }

    /** Rewrites her base attributes once, keeping her health fraction. Guarded by a
     *  version stamp in the persistent data so it only runs for older entities. */
    private void upgradeStats() {
        if (this.getPersistentData().m_128451_("mollyanna_stats_version") >= 140) return;
        // Example: 450 of 600 gives 0.75; if the maximum then reads 900, the restore sets 675. A
        // zero maximum falls back to 1.0.
        float fraction = this.m_21233_() > 0.0F ? this.m_21223_() / this.m_21233_() : 1.0F;
        // Parallel arrays: all[i] gets kit[i], so their order and length must match.
        net.minecraft.world.entity.ai.attributes.Attribute[] all = {Attributes.f_22276_, Attributes.f_22284_, Attributes.f_22285_,
                Attributes.f_22281_, Attributes.f_22277_, Attributes.f_22279_, Attributes.f_22278_, Attributes.f_22282_};
        double[] kit = {900.0, 30.0, 20.0, 7.0, 200.0, 0.3, 0.5, 0.5};
        for (int i = 0; i < all.length; i++) {
            if (this.m_21051_(all[i]) != null) this.m_21051_(all[i]).m_22100_(kit[i]);
        }
        this.m_21153_(fraction * this.m_21233_());
        this.getPersistentData().m_128405_("mollyanna_stats_version", 140);
    }

    public MollyannaNpc(EntityType<? extends MollyannaNpc> type, Level level) {
        super((EntityType) type, level);
        for (EquipmentSlot slot : EquipmentSlot.values()) this.m_8061_(slot, ItemStack.f_41583_);
        this.m_6593_(net.minecraft.network.chat.Component.m_237113_("Mollyanna"));
        this.m_20340_(true);
        this.m_21530_();
    }

    /**
     * Null and every non-player fail the first check. The same test guards the held entity, so a
     * held player who gains INFINITY_EFFECT is dropped.
     */
    private boolean valid(LivingEntity target) {
        if (!(target instanceof Player)) return false;
        return target != null && target.m_6084_() && !target.m_5833_() && !(target instanceof MollyannaNpc)
                && (!(target instanceof Player player) || !player.m_150110_().f_35937_)
                && !target.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get())
                && LogicAttackProcedure.execute(this.m_9236_(), this, target);
    }

    @Override public void m_6075_() {
        MollyannaTargets.sanitize(this);
        masteryDomainTick();
        super.m_6075_();
        // Client copies stop here and learn the stance only from SPEED.
        if (this.m_9236_().f_46443_) return;
        upgradeStats();
        // Keep her permanent hidden buffs at their minimum amplifiers.
        net.minecraft.world.effect.MobEffectInstance strength = this.m_21124_(net.minecraft.world.effect.MobEffects.f_19600_);
        // Reapplied whenever absent or weaker, so removing it lasts one tick; resistance below
        // follows the same rule.
        if (strength == null || strength.m_19564_() < 35)
            this.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19600_, Integer.MAX_VALUE, 35, false, false));
        net.minecraft.world.effect.MobEffectInstance resistance = this.m_21124_(net.minecraft.world.effect.MobEffects.f_19606_);
        if (resistance == null || resistance.m_19564_() < 3)
            this.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19606_, Integer.MAX_VALUE, 3, false, false));
        // Rewritten every tick, so any change is undone by her next tick.
        this.getPersistentData().m_128347_("KnockbackFix", 1.0D);
        // A block from TechniqueGate ends the stance at once instead of waiting out the grace, and
        // drops any hold.
        if (!this.m_6084_() || this.m_21525_() || TechniqueGate.blocked(this)) { this.setMaximumSpeed(false); this.combatGrace = 0; this.release(); return; }
        LivingEntity target = this.m_5448_();
        if (this.valid(target) && this.m_20280_(target) < 4096.0D) this.combatGrace = 40; else if (this.combatGrace > 0) this.combatGrace--;
        this.setMaximumSpeed(this.combatGrace > 0);
        if (this.maximumSpeed()) this.f_19789_ = 0.0F;
        // Returning before the countdowns freezes both cooldowns while PROJECTION_SORCERY lasts.
        if (this.m_21023_(JujutsucraftModMobEffects.PROJECTION_SORCERY.get())) { this.release(); return; }
        if (this.throwCooldown > 0) this.throwCooldown--;
        if (this.dashCooldown > 0) this.dashCooldown--;
        if (this.held != null) {
            // Checked before holdTicks advances, so a broken grab never throws.
            if (!this.valid(this.held) || this.m_21023_(JujutsucraftModMobEffects.PROJECTION_SORCERY.get()) || this.m_20280_(this.held) > 144.0D) {
                this.release();
                return;
            }
            this.m_21573_().m_26573_();
            this.m_20256_(Vec3.f_82478_);
            this.holdTicks++;
            // holdTicks rises before this test, so seating covers 1 to 12 and the throw comes at
            // 13.
            if (this.holdTicks < 13) {
                double[] rider = SuiteRules.seizeHold(this.holdTicks, this.grabYaw, this.held.m_20205_());
                Vec3 seat = this.m_20182_().m_82520_(rider[0], rider[1], rider[2]);
                // If m_45756_ rejects the held box moved to the seat, the grab ends instead.
                if (!this.m_9236_().m_45756_(this.held, this.held.m_20191_().m_82386_(seat.f_82479_ - this.held.m_20185_(), seat.f_82480_ - this.held.m_20186_(), seat.f_82481_ - this.held.m_20189_()))) { this.release(); return; }
                this.held.m_6021_(seat.f_82479_, seat.f_82480_, seat.f_82481_);
                this.held.m_20256_(Vec3.f_82478_);
                this.held.f_19789_ = 0.0F;
                return;
            }
            // Kept locally because release clears held.
            LivingEntity victim = this.held;
            this.release();
            victim.m_6469_(this.m_269291_().m_269333_(this), 13.0F);
            double heading = Math.toRadians(this.grabYaw);
            // Horizontal speed is always 2.1 along the yaw fixed at the grab: grabYaw 0 gives (0,
            // 0.45, 2.1), and grabYaw -90 gives (2.1, 0.45, about 0).
            victim.m_20256_(new Vec3(-Math.sin(heading) * 2.1, 0.45, Math.cos(heading) * 2.1));
            victim.f_19864_ = true;
            // Player movement runs client-side, so the new motion is also sent to that player
            // directly.
            if (victim instanceof net.minecraft.server.level.ServerPlayer player) player.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket(victim));
            this.particles(victim.m_20182_(), 14);
            this.fx(5, victim.m_20182_(), victim.m_20182_().m_82549_(victim.m_20184_().m_82490_(7.0)));
            return;
        }
        LivingEntity foe = this.m_5448_();
        if (!this.valid(foe) || !this.m_142582_(foe) || this.m_21023_(JujutsucraftModMobEffects.PROJECTION_SORCERY.get())) return;
        double distance = this.m_20280_(foe);
        // The grab is tested first, so at a distance value of 10 with throwCooldown 0 she grabs,
        // even though 10 also lies inside the dash window.
        if (this.throwCooldown == 0 && distance < 12.25D) {
            this.held = foe;
            this.holdTicks = 0;
            this.throwCooldown = 160;
            // A foe straight along +z gives 0 degrees and one along +x gives -90, matching the
            // throw formula so the hurl continues along her line to the foe.
            this.grabYaw = (float) Math.toDegrees(Math.atan2(-(foe.m_20185_() - this.m_20185_()), foe.m_20189_() - this.m_20189_()));
            this.m_146922_(this.grabYaw);
            this.m_5616_(this.grabYaw);
            this.m_21573_().m_26573_();
            this.particles(foe.m_20182_(), 8);
        } else if (this.maximumSpeed() && this.dashCooldown == 0 && distance > 9.0D && distance < 1024.0D) {
            // A unit vector toward the foe, scaled to 2.1, plus 0.12 upward.
            this.m_20256_(foe.m_20182_().m_82546_(this.m_20182_()).m_82541_().m_82490_(2.1).m_82520_(0.0, 0.12, 0.0));
            this.f_19864_ = true;
            this.dashCooldown = 8;
            this.particles(this.m_20182_(), 10);
            this.fx(0, this.m_20182_(), foe.m_20182_());
        }
    }

    /** Attempts a domain expansion after 200 ticks of combat, or at once when the
     *  target has its own domain up, if no skill, domain or block is active. */
    private void masteryDomainTick() {
        if (this.m_9236_().f_46443_ || !this.m_6084_() || this.m_21525_()) return;
        if (this.domainRetry > 0) this.domainRetry--;
        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_()) { this.domainCombatTicks = 0; return; }
        // The count still rises while the checks below return early, so once 200 is reached an
        // attempt comes on the first tick they clear.
        this.domainCombatTicks++;
        if (this.domainRetry > 0 || this.getPersistentData().m_128459_("skill") != 0.0D || TechniqueGate.blocked(this)
                || this.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()) || this.m_21023_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get())) return;
        if (this.domainCombatTicks < 200
                && !target.m_21023_(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get())) return;
        // Set before the confirm call and left set when it refuses.
        this.getPersistentData().m_128379_("flag_domain", true);
        // A refusal leaves domainRetry at 0, so the attempt repeats next tick.
        if (!net.mcreator.jujutsucraft.procedures.LogicConfilmDomainProcedure.execute(this.m_9236_(), this.m_20185_(), this.m_20186_(), this.m_20189_(), this)) return;
        net.mcreator.jujutsucraft.procedures.ResetCounterProcedure.execute(this);
        this.getPersistentData().m_128347_("skill", 1920.0D);
        this.m_7292_(new net.minecraft.world.effect.MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), 20, 0, false, false));
        this.m_7292_(new net.minecraft.world.effect.MobEffectInstance(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(), Integer.MAX_VALUE, 0, false, false));
        // Both reset only on success.
        this.domainRetry = 600;
        this.domainCombatTicks = 0;
    }

    /**
     * Drops only the reference; the held entity stays where it was last seated.
     */
    private void release() { this.held = null; this.holdTicks = 0; }

    /**
     * Server-only. Kinds in use are 0 dash, 1 stance on, 2 stance off and 5 throw, sent to clients
     * tracking her.
     */
    private void fx(int kind, Vec3 from, Vec3 to) {
        if (!this.m_9236_().f_46443_) ModNetwork.CHANNEL.send(net.minecraftforge.network.PacketDistributor.TRACKING_ENTITY.with(() -> this), new PacketSuiteFx(kind, this.m_20148_(), from, to, 0, this.m_146908_()));
    }

    /**
     * No-op unless her level is a ServerLevel; the particles spawn 1.0 above center.
     */
    private void particles(Vec3 center, int count) {
        if (this.m_9236_() instanceof ServerLevel level) level.m_8767_(ParticleTypes.f_123751_, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_, count, 0.35, 0.5, 0.35, 0.02);
    }

    /** Target goals are set up by MollyannaTargets. */
    @Override protected void m_8099_() { super.m_8099_(); MollyannaTargets.configure(this, this.f_21346_); }

    /**
     * A refused target leaves the current one unchanged.
     */
    @Override public void m_6710_(LivingEntity target) { if (MollyannaTargets.allowTarget(target)) super.m_6710_(target); }

    /**
     * Refused targets are not attacked, and the call reports false.
     */
    @Override public boolean m_7327_(Entity target) { return MollyannaTargets.allowAttack(target) ? super.m_7327_(target) : false; }

}
