// Stand-in for Minecraft 1.20.1's net.minecraft.core.particles.ParticleTypes; only the particles the mods use.
package net.minecraft.core.particles;

public final class ParticleTypes {
    /** INSTANT_EFFECT. */
    public static final SimpleParticleType f_123751_ = new SimpleParticleType(false);

    private ParticleTypes() {
    }
}
