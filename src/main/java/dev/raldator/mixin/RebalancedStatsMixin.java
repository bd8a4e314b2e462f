/*
 * Wraps Rebalanced's per-player stats update so that the maximum and regeneration it computes pass
 * through RebalancedCompat. The HEAD and RETURN hooks on updatePlayerStats open and close a scope
 * around the calculateMaxCe and calculateRegen hooks, which only rewrite return values. The order
 * matters: begin must run before boost and regen can see the player.
 */
package dev.raldator.mixin;

import dev.raldator.compat.RebalancedCompat;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/*
 * Runs Rebalanced's per-player cursed-energy update inside RebalancedCompat's scope: the raw
 * maximum goes through boost (fingers left out of the boost), the regeneration through regen,
 * and end() records the validated raw value for StatFix.
 */
@Mixin(targets = "com.jujutsurebalanced.PlayerStatsHandler", remap = false)
public class RebalancedStatsMixin {
    /**
     * HEAD runs before any calculation inside updatePlayerStats, so RebalancedCompat already holds
     * this player when the two calculation hooks below fire.
     */
    @Inject(method = "updatePlayerStats", at = @At("HEAD"), remap = false, require = 1)
    private static void jt$begin(ServerPlayer player, CallbackInfo ci) {
        RebalancedCompat.begin(player);
    }

    /**
     * RETURN hooks fire on normal returns only; require = 1 makes mixin loading fail if the target
     * method is absent.
     */
    @Inject(method = "updatePlayerStats", at = @At("RETURN"), remap = false, require = 1)
    private static void jt$end(ServerPlayer player, CallbackInfo ci) {
        RebalancedCompat.end();
    }

    @Inject(method = "calculateMaxCe", at = @At("RETURN"), cancellable = true, remap = false, require = 1)
    private static void jt$boost(JujutsucraftModVariables.PlayerVariables vars, CallbackInfoReturnable<Double> cir) {
        // getReturnValueD reads Rebalanced's result as a primitive double; the boosted value
        // replaces it as the method's return.
        cir.setReturnValue(RebalancedCompat.boost(cir.getReturnValueD()));
    }

    @Inject(method = "calculateRegen", at = @At("RETURN"), cancellable = true, remap = false, require = 1)
    private static void jt$regen(double max, CallbackInfoReturnable<Double> cir) {
        // Only the computed regeneration goes to RebalancedCompat.regen; its result becomes what
        // Rebalanced uses.
        cir.setReturnValue(RebalancedCompat.regen(cir.getReturnValueD()));
    }
}
