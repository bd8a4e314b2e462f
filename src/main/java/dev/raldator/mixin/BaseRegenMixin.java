package dev.raldator.mixin;

import dev.raldator.fix.StatFix;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.CursedEnergyRegenProcedure;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/*
 * Scales jujutsucraft's base cursed-energy regeneration by the entity's REGEN traits. Applied only
 * without Rebalanced, whose own regeneration goes through RebalancedStatsMixin instead.
 */
@Mixin(value = CursedEnergyRegenProcedure.class, remap = false)
public class BaseRegenMixin {
    @Inject(method = "amount", at = @At("RETURN"), cancellable = true, remap = false, require = 1)
    private static void jt$regen(Entity entity, JujutsucraftModVariables.PlayerVariables vars,
                                 CallbackInfoReturnable<Double> cir) {
        cir.setReturnValue(StatFix.regen(entity, cir.getReturnValueD()));
    }
}
