// Stand-in for Minecraft 1.20.1's net.minecraft.sounds.SoundEvents (vanilla sounds); only the constants the mods use.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11983_ = SoundEvent.m_262824_(new ResourceLocation("block.glass.break"));
    public static final SoundEvent f_12496_ = SoundEvent.m_262824_(new ResourceLocation("ui.toast.challenge_complete"));
    public static final SoundEvent f_144243_ = SoundEvent.m_262824_(new ResourceLocation("block.amethyst_block.chime"));
}
