// Stand-in for Minecraft 1.20.1's net.minecraft.client.resources.sounds.SimpleSoundInstance (a plain sound); only the members the mods call.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

/** A sound heard at the listener, not placed in the world. */
public class SimpleSoundInstance implements SoundInstance {
    private final SoundEvent sound;
    private final float volume, pitch;

    private SimpleSoundInstance(SoundEvent sound, float volume, float pitch) {
        this.sound = sound; this.volume = volume; this.pitch = pitch;
    }

    /** forUI(sound, pitch, volume) */
    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound, volume, pitch);
    }

    @Override
    public String toString() { return String.format("ui %s volume=%.2f pitch=%.2f", sound.m_11660_(), volume, pitch); }
}
