/*
 * After applyCTToPlayer(ServerPlayer, int, boolean) finishes, reports the player, technique id and
 * six-eyes flag to AlmCompat.onSpinApplied. A call that throws never reaches this TAIL hook.
 */
package dev.raldator.mixin;

import dev.raldator.compat.AlmCompat;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.jujutsualm.network.CTSpinHelper", remap = false)
public class AlmSpinHelperMixin {
	@Inject(method = "applyCTToPlayer(Lnet/minecraft/server/level/ServerPlayer;IZ)V",
			at = @At("TAIL"), remap = false, require = 1)
	private static void jt$afterSpin(ServerPlayer player, int techniqueId, boolean sixEyes, CallbackInfo info) {
		AlmCompat.onSpinApplied(player, techniqueId, sixEyes);
	}
}
