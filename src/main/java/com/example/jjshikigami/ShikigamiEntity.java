package com.example.jjshikigami;

import dev.raldator.CustomTrait;
import dev.raldator.ShikiHooks;
import dev.raldator.fix.CompanionFix;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * A summoned companion. Its Traits are rebuilt from the synced SEED, TECH, POWER, LEVEL and
 * DESIGN values; it follows its owner, fights the owner's fights with its abilities, and its
 * upkeep drains the owner's cursed energy every second.
 */
public class ShikigamiEntity extends Mob {
    public static final EntityDataAccessor<Integer> SEED = SynchedEntityData.m_135353_(ShikigamiEntity.class, EntityDataSerializers.f_135028_);
    public static final EntityDataAccessor<Integer> TECH = SynchedEntityData.m_135353_(ShikigamiEntity.class, EntityDataSerializers.f_135028_);
    public static final EntityDataAccessor<Integer> POWER = SynchedEntityData.m_135353_(ShikigamiEntity.class, EntityDataSerializers.f_135028_);
    public static final EntityDataAccessor<Integer> LEVEL = SynchedEntityData.m_135353_(ShikigamiEntity.class, EntityDataSerializers.f_135028_);
    public static final EntityDataAccessor<Integer> DESIGN = SynchedEntityData.m_135353_(ShikigamiEntity.class, EntityDataSerializers.f_135028_);
    private static final List<EntityDataAccessor<Integer>> DATA = List.of(SEED, TECH, POWER, LEVEL, DESIGN);
    private static final String[] KEYS = {"Seed", "Tech", "Power", "Level", "Design"};
    /** Ticks between uses, by Traits.Ability ordinal: BITE_DASH, CURSED_BOLT, GUARD_OWNER, REGEN, SHOCKWAVE, LIFESTEAL. */
    private static final int[] COOLDOWN = {60, 40, 10, 20, 80, 20};

    public Traits traits;
    public long jtCacheRevision;
    public long jtAppliedRevision;
    public float jtAppliedMax;
    private UUID owner;
    private float damageTaken = 1.0F;
    private int attackCooldown;
    /** Ticks left in which a dash's first contact bites at once. */
    private int biting;
    private final int[] cooldown = new int[COOLDOWN.length];

    public ShikigamiEntity(EntityType<? extends ShikigamiEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_().m_22268_(Attributes.f_22276_, 20.0D).m_22268_(Attributes.f_22281_, 2.0D)
                .m_22268_(Attributes.f_22279_, 0.3D).m_22268_(Attributes.f_22284_, 0.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        for (EntityDataAccessor<Integer> a : DATA) f_19804_.m_135372_(a, 0);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (owner != null) tag.m_128362_("Owner", owner);
        for (int i = 0; i < KEYS.length; i++) tag.m_128405_(KEYS[i], f_19804_.m_135370_(DATA.get(i)));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        owner = tag.m_128441_("Owner") ? tag.m_128342_("Owner") : null;
        for (int i = 0; i < KEYS.length; i++) f_19804_.m_135381_(DATA.get(i), tag.m_128451_(KEYS[i]));
        traits = null;
    }

    /** The owner if they are in this level. */
    public Player owner() {
        return owner == null ? null : m_9236_().m_46003_(owner);
    }

    public UUID ownerId() {
        return owner;
    }

    public Traits traits() {
        return CompanionFix.traits(this);
    }

    public void configure(Player owner, int roll) {
        CompanionFix.configure(this, owner, roll);
    }

    /**
     * Binds the companion to its owner: SEED is the bond's seed (the roll when there is none), TECH
     * the owner's id, POWER and LEVEL the owner's max cursed energy and packed grade and level, and
     * DESIGN the roll.
     */
    public void baseConfigure(Player owner, int roll) {
        this.owner = owner.m_20148_();
        CompoundTag bond = CompanionBond.get(owner);
        f_19804_.m_135381_(SEED, bond.m_128441_("seed") ? bond.m_128451_("seed") : roll);
        f_19804_.m_135381_(TECH, this.owner.hashCode());
        f_19804_.m_135381_(POWER, (int) Math.min(Integer.MAX_VALUE, Math.max(1.0D, JJVars.maxCE(owner))));
        f_19804_.m_135381_(LEVEL, ShikiHooks.encodeFor(owner, JJVars.level(owner)));
        f_19804_.m_135381_(DESIGN, roll);
        traits = null;
    }

    /** Rebuilds the traits from the current data and puts health, damage, speed, armor and damage taken on the entity. */
    public void applyTraits() {
        traits = null;
        Traits t = traits();
        base(Attributes.f_22276_, t.maxHealth);
        base(Attributes.f_22281_, t.damage);
        base(Attributes.f_22279_, t.speed);
        base(Attributes.f_22284_, t.armor);
        damageTaken = (float) t.damageTakenMultiplier;
    }

    private void base(Attribute attribute, double value) {
        AttributeInstance instance = m_21051_(attribute);
        if (instance != null) instance.m_22100_(value);
    }

    private int grade() {
        return ShikiHooks.encGrade(f_19804_.m_135370_(LEVEL));
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return super.m_6469_(source, amount * damageTaken);
    }

    @Override
    public boolean m_7327_(Entity target) {
        return CompanionFix.melee(this, target);
    }

    public boolean baseMelee(Entity target) {
        return super.m_7327_(target);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_ || m_213877_() || !m_6084_()) return;
        Player owner = owner();
        // Without its owner in this level the companion simply goes; there is no bond to rest.
        if (owner == null || !owner.m_6084_()) {
            m_146870_();
            return;
        }
        CompanionFix.refresh(this, owner);
        if (f_19797_ % 20 == 0 && !upkeep(owner)) return;
        if (attackCooldown > 0) attackCooldown--;
        if (biting > 0) biting--;
        tickAbilities(owner);
        fight(owner);
    }

    /** One second of upkeep from the owner's cursed energy; without enough the companion is dismissed. */
    private boolean upkeep(Player owner) {
        if (JJVars.drain(owner, traits().upkeep)) return true;
        owner.m_5661_(Component.m_237113_("Not enough cursed energy to sustain a shikigami."), true);
        dismiss();
        return false;
    }

    public void tickAbilities(Player owner) {
        CompanionFix.abilities(this, owner);
    }

    /** Each of the companion's abilities, on its own cooldown. */
    public void baseTickAbilities(Player owner) {
        for (int i = 0; i < cooldown.length; i++) if (cooldown[i] > 0) cooldown[i]--;
        Traits t = traits();
        for (Traits.Ability a : t.abilities)
            if (cooldown[a.ordinal()] == 0 && use(a, t, owner, m_5448_())) cooldown[a.ordinal()] = COOLDOWN[a.ordinal()];
    }

    private boolean use(Traits.Ability ability, Traits t, Player owner, LivingEntity target) {
        double dist = target == null ? Double.MAX_VALUE : m_20280_(target);
        switch (ability) {
            case REGEN -> {
                if (m_21223_() >= m_21233_()) return false;
                m_21153_(Math.min(m_21233_(), m_21223_() + CustomTrait.shikiRegen(m_21233_(), grade())));
                return true;
            }
            case GUARD_OWNER -> {
                // A guard drops a target that would draw it more than 12 blocks from its owner.
                if (target == null || target.m_20280_(owner) <= 144.0D) return false;
                m_6710_(null);
                return true;
            }
            case BITE_DASH -> {
                if (target == null || dist < 9.0D || dist > 100.0D) return false;
                Vec3 d = target.m_20182_().m_82546_(m_20182_()).m_82541_();
                m_20256_(new Vec3(d.f_82479_ * 1.2D, 0.3D, d.f_82481_ * 1.2D));
                biting = 15;
                return true;
            }
            case CURSED_BOLT -> {
                if (target == null || dist > 256.0D || !m_142582_(target)) return false;
                target.m_6469_(m_269291_().m_269333_(this), (float) (t.damage * 0.6D));
                return true;
            }
            case SHOCKWAVE -> {
                if (target == null || dist > 16.0D) return false;
                for (LivingEntity e : m_9236_().m_45976_(LivingEntity.class, m_20191_().m_82400_(4.0D))) {
                    if (e == this || !CompanionFix.shockwave(this, owner, e)) continue;
                    e.m_6469_(m_269291_().m_269333_(this), (float) (t.damage * 0.5D));
                    Vec3 away = e.m_20182_().m_82546_(m_20182_()).m_82541_();
                    e.m_20256_(new Vec3(away.f_82479_ * 0.8D, 0.35D, away.f_82481_ * 0.8D));
                    e.f_19864_ = true;
                }
                return true;
            }
            case LIFESTEAL -> {
                if (target == null || dist > 9.0D) return false;
                float drained = (float) (t.damage * 0.25D);
                if (!target.m_6469_(m_269291_().m_269333_(this), drained)) return false;
                m_21153_(Math.min(m_21233_(), m_21223_() + drained));
                return true;
            }
        }
        return false;
    }

    /** Chases and strikes the target; without one it follows the owner, teleporting past 24 blocks. */
    private void fight(Player owner) {
        LivingEntity target = m_5448_();
        if (target != null && (!target.m_6084_() || target.m_213877_())) {
            m_6710_(null);
            target = null;
        }
        if (target != null) {
            m_21573_().m_5624_(target, 1.2D);
            double reach = m_20205_() * 2.0D + target.m_20205_();
            if ((attackCooldown == 0 || biting > 0) && m_20280_(target) <= reach * reach) {
                m_7327_(target);
                attackCooldown = 20;
                biting = 0;
            }
            return;
        }
        double d = m_20280_(owner);
        if (d > 576.0D) m_6021_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
        else if (d > 36.0D) m_21573_().m_5624_(owner, 1.0D);
        else m_21573_().m_26573_();
    }

    /** Sends the companion away; a bonded one rests for the dismiss cooldown. */
    public void dismiss() {
        Player owner = owner();
        if (owner != null) CustomTrait.shikiRest(owner, this, false);
        m_146870_();
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        Player owner = owner();
        // A death that something cancelled leaves the companion alive, and it does not rest.
        if (owner != null && !m_9236_().f_46443_ && !m_6084_()) CustomTrait.shikiRest(owner, this, true);
    }

    /**
     * Companions join their owner's fights: they turn on whatever their owner hurts, guards on
     * whatever hurts their owner, and each on whatever hurts it. Party members are never taken.
     */
    public static void ownerFight(LivingHurtEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().f_46443_ || !(event.getSource().m_7639_() instanceof LivingEntity foe)) return;
        if (foe instanceof ServerPlayer p) for (ShikigamiEntity s : CompanionFix.mine(p)) s.engage(victim);
        if (victim instanceof ServerPlayer p)
            for (ShikigamiEntity s : CompanionFix.mine(p)) if (s.traits().has(Traits.Ability.GUARD_OWNER)) s.engage(foe);
        if (victim instanceof ShikigamiEntity s) s.engage(foe);
    }

    private void engage(LivingEntity foe) {
        if (foe != this && foe.m_6084_() && !CompanionFix.partyBlocked(this, foe)) m_6710_(foe);
    }
}
