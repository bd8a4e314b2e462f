// Stand-in for Minecraft 1.20.1's net.minecraft.client.sounds.SoundManager (sound playback); only the members the mods call.
package net.minecraft.client.sounds;

import java.util.function.Consumer;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    /** Host hook: where played sounds go (there is no audio device). */
    public static Consumer<SoundInstance> sink = s -> System.out.println("[sound] " + s);

    public void m_120367_(SoundInstance sound) { sink.accept(sound); }
}
