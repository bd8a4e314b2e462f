/*
 * Sets the local player's attack timer to 10000 through the BlackFlashAttackTimer interface, and
 * does nothing when there is no local player.
 */
package dev.raldator.client;

import dev.raldator.mixin.BlackFlashAttackTimer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * Client handler that resets the local player's attack timer.
 */
public final class BlackFlashResetClient {

    private BlackFlashResetClient() {}

    public static void receive() {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        if (local != null) ((BlackFlashAttackTimer) local).jt$setAttackTimer(10000);
    }
}
