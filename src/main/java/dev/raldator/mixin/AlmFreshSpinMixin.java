/*
 * Wraps each call to CTSpinHelper.applyCTToPlayer in any method of CTSpinRequestPacket between
 * AlmCompat.beginSpin and AlmCompat.endSpin; require = 1 makes the mixin fail if no such call is
 * found.
 */
package dev.raldator.mixin;

import com.jujutsualm.network.CTSpinHelper;

import dev.raldator.compat.AlmCompat;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "com.jujutsualm.network.CTSpinRequestPacket", remap = false)
public class AlmFreshSpinMixin {
	@Redirect(method = "*", remap = false, at = @At(value = "INVOKE",
			target = "Lcom/jujutsualm/network/CTSpinHelper;applyCTToPlayer(Lnet/minecraft/server/level/ServerPlayer;IZ)V"),
			require = 1)
	private static void jt$fresh(ServerPlayer player, int techniqueId, boolean sixEyes) {
		AlmCompat.beginSpin(player);
		// The finally block makes endSpin run even when the apply throws, so a beginSpin is never
		// left without its endSpin.
		try {
			CTSpinHelper.applyCTToPlayer(player, techniqueId, sixEyes);
		} finally {
			AlmCompat.endSpin(player);
		}
	}
}
