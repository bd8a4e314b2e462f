package dev.raldator.mixin;

import dev.raldator.roll.TraitRolls;

import net.mcreator.jujutsucraft.procedures.TechniqueChangerProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/*
 * Before the technique changer swaps the technique, the traits are cleared and the roll is held
 * back; TraitRolls.afterChanger rolls once the new technique is set.
 */
@Mixin(value = TechniqueChangerProcedure.class, remap = false)
public class TechniqueChangerMixin {
    @Inject(method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
            at = @At("HEAD"), remap = false, require = 1)
    private static void jt$beforeChange(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        TraitRolls.beforeChanger(entity);
    }
}
