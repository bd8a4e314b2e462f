/*
 * Same bracketing as the regular spin redirect, but for GuaranteedCTSpinRequestPacket, and
 * beginSpin also gets a label built from the packet's rarityName field.
 */
package dev.raldator.mixin;

import com.jujutsualm.network.CTSpinHelper;

import dev.raldator.compat.AlmCompat;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "com.jujutsualm.network.GuaranteedCTSpinRequestPacket", remap = false)
public class AlmGuaranteedFreshSpinMixin {
	@Shadow @Final private String rarityName;

	@Redirect(method = "*", remap = false, at = @At(value = "INVOKE",
			target = "Lcom/jujutsualm/network/CTSpinHelper;applyCTToPlayer(Lnet/minecraft/server/level/ServerPlayer;IZ)V"),
			require = 1)
	private void jt$fresh(ServerPlayer player, int techniqueId, boolean sixEyes) {
		// For a rarityName of Epic the label passed is Guaranteed Epic.
		AlmCompat.beginSpin(player, "Guaranteed " + rarityName);
		try {
			CTSpinHelper.applyCTToPlayer(player, techniqueId, sixEyes);
		} finally {
			AlmCompat.endSpin(player);
		}
	}
}
