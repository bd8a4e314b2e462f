// Stand-in for Minecraft 1.20.1's net.minecraft.world.effect.MobEffectInstance (an active effect: duration, amplifier, flags); only the members the mods call.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance {
    /** Duration -1 never runs out. */
    public static final int INFINITE_DURATION = -1;

    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
    }

    public MobEffect m_19544_() { return effect; }

    public int m_19557_() { return duration; }

    public int m_19564_() { return amplifier; }

    public boolean m_19571_() { return ambient; }

    public boolean m_19572_() { return visible; }

    public boolean m_267633_() { return duration == INFINITE_DURATION; }

    /** Merges a new instance of the same effect: a higher amplifier wins, an equal one keeps the longer duration. */
    public boolean m_19558_(MobEffectInstance other) {
        boolean longer = !m_267633_() && (other.m_267633_() || other.duration > duration);
        if (other.amplifier > amplifier || other.amplifier == amplifier && longer) {
            amplifier = other.amplifier;
            duration = other.duration;
            ambient = other.ambient;
            visible = other.visible;
            return true;
        }
        return false;
    }

    /** One tick: runs the effect's action when it asks for it and counts down; false once it has run out. */
    public boolean m_19552_(LivingEntity entity) {
        if (m_267633_() || duration > 0) {
            if (effect.m_6584_(duration, amplifier)) effect.m_6742_(entity, amplifier);
            if (!m_267633_()) duration--;
        }
        return m_267633_() || duration > 0;
    }
}
