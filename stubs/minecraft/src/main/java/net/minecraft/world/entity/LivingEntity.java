// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.LivingEntity (health, attributes, effects, equipment, damage and death with Forge's events); only the members the mods call plus what makes them work.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;
    public int f_20916_;
    public int f_20919_;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    /** Ticks since the last attack (attackStrengthTicker); a mixin accessor writes it. */
    protected int f_20922_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        this.health = m_21233_();
    }

    public static AttributeSupplier.Builder m_21183_() {
        return new AttributeSupplier.Builder().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_7380_(CompoundTag tag) { tag.m_128350_("Health", health); }

    @Override
    public void m_7378_(CompoundTag tag) { if (tag.m_128441_("Health")) m_21153_((float) tag.m_128459_("Health")); }

    // Attributes and health.

    public AttributeMap m_21204_() { return attributes; }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.m_22146_(attribute); }

    /** An attribute the type lacks reads as its default. */
    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = m_21051_(attribute);
        return instance == null ? attribute.m_22082_() : instance.m_22135_();
    }

    public float m_21223_() { return health; }

    public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(m_21233_(), health)); }

    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }

    public boolean m_21224_() { return health <= 0.0F; }

    @Override
    public boolean m_6084_() { return !m_213877_() && health > 0.0F; }

    // Effects.

    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }

    public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); }

    public Collection<MobEffectInstance> m_21220_() { return activeEffects.values(); }

    /** A new effect is added; an existing one is merged by MobEffectInstance's rules. */
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffect effect = instance.m_19544_();
        MobEffectInstance old = activeEffects.get(effect);
        if (old == null) {
            activeEffects.put(effect, instance);
            effect.m_6385_(this, attributes, instance.m_19564_());
            return true;
        }
        if (!old.m_19558_(instance)) return false;
        effect.m_6386_(this, attributes, old.m_19564_());
        effect.m_6385_(this, attributes, old.m_19564_());
        return true;
    }

    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) return false;
        effect.m_6386_(this, attributes, removed.m_19564_());
        return true;
    }

    // Equipment.

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    // Combat.

    public LivingEntity m_21232_() { return lastHurtByMob; }

    public void m_6703_(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = f_19797_;
    }

    public LivingEntity m_21214_() { return lastHurtMob; }

    public void m_21335_(Entity target) { if (target instanceof LivingEntity living) this.lastHurtMob = living; }

    public boolean m_7327_(Entity target) {
        m_21335_(target);
        return false;
    }

    /**
     * LivingAttackEvent (cancel stops the hit), then LivingHurtEvent (may change the amount), then armor and
     * Resistance as the game computes them; at zero health the entity dies.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (m_6673_(source) || m_9236_().m_5776_() || m_21224_()) return false;
        if (source.m_7639_() instanceof LivingEntity attacker) m_6703_(attacker);
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        float damage = MinecraftForge.EVENT_BUS.post(hurt) ? 0.0F : hurt.getAmount();
        if (damage > 0.0F) {
            // Armor is applied to every source in this stub; the game skips it for sources tagged
            // to bypass armor and also counts protection enchantments, absorption and Forge's
            // LivingDamageEvent, which are left out here.
            float armor = (float) m_21133_(Attributes.f_22284_);
            float toughness = 2.0F + (float) m_21133_(Attributes.f_22285_) / 4.0F;
            damage *= 1.0F - Math.max(armor * 0.2F, Math.min(20.0F, armor - damage / toughness)) / 25.0F;
            MobEffectInstance resistance = m_21124_(MobEffects.f_19606_);
            if (resistance != null) damage = Math.max(0.0F, damage * (25 - (resistance.m_19564_() + 1) * 5) / 25.0F);
            m_21153_(health - damage);
            // Every hit lands in full in this stub: the game's invulnerability window after a hit,
            // in which only damage above the last hit's amount goes through, is not kept.
            f_20916_ = 10;
        }
        if (m_21224_()) m_6667_(source);
        return true;
    }

    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || dead) return;
        // Only the flag is set in this stub; the game's death also drops loot and experience,
        // credits the killer and sends the death message.
        dead = true;
    }

    /** True when no terrain (Level.terrain) lies between the two entities' eyes. */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) return false;
        Vec3 from = m_20182_().m_82520_(0, m_20206_() * 0.85, 0);
        Vec3 to = other.m_20182_().m_82520_(0, other.m_20206_() * 0.85, 0);
        // Points about half a block apart are tested in this stub, instead of the game's ray cast
        // through blocks.
        int steps = (int) Math.ceil(Math.sqrt(from.m_82557_(to)) * 2);
        for (int i = 1; i < steps; i++) {
            Vec3 p = from.m_82549_(to.m_82546_(from).m_82490_((double) i / steps));
            if (Level.terrain.test(new AABB(p.f_82479_, p.f_82480_, p.f_82481_, p.f_82479_, p.f_82480_, p.f_82481_))) return false;
        }
        return true;
    }

    // Ticking.

    /** LivingTickEvent first (cancel skips the tick), then base tick, then AI and movement. */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        m_8107_();
        f_20922_++;
    }

    /** Effects tick on the server; the last attacker is forgotten after 100 ticks; hurt time counts down; the dead are removed after 20. */
    @Override
    public void m_6075_() {
        super.m_6075_();
        if (!m_9236_().m_5776_()) {
            for (MobEffect effect : new ArrayList<>(activeEffects.keySet())) {
                MobEffectInstance instance = activeEffects.get(effect);
                if (instance != null && !instance.m_19552_(this) && activeEffects.get(effect) == instance) m_21195_(effect);
            }
        }
        if (health > m_21233_()) m_21153_(health);
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) m_6703_(null);
        if (f_20916_ > 0) f_20916_--;
        if (m_21224_() && ++f_20919_ >= 20 && !m_9236_().m_5776_()) m_142687_(RemovalReason.KILLED);
    }

    /** Server AI, then motion: there is no terrain or gravity here, so motion carries the entity and friction stops it. */
    protected void m_8107_() {
        if (!m_9236_().m_5776_()) m_6140_();
        Vec3 motion = m_20184_();
        if (motion == Vec3.f_82478_) return;
        m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
        motion = motion.m_82490_(0.6);
        m_20256_(motion.m_82553_() < 0.003 ? Vec3.f_82478_ : motion);
    }

    protected void m_6140_() {
    }
}
