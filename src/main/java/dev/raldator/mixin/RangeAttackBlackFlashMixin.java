package dev.raldator.mixin;

import dev.raldator.BlackFlashChain;

import net.mcreator.jujutsucraft.procedures.RangeAttackProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/*
 * Brackets one range attack so a Black Flash it spawns counts for the attacker's chain.
 * TraitsMixinPlugin.postApply also routes the attack's one Black Flash roll through
 * BlackFlashRoll.adjust, with the attacker from local 7 (the entity parameter).
 */
@Mixin(value = RangeAttackProcedure.class, remap = false)
public class RangeAttackBlackFlashMixin {
    @Inject(method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
            at = @At("HEAD"), remap = false, require = 1)
    private static void jt$begin(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        BlackFlashChain.begin(entity);
    }

    @Inject(method = "execute(Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
            at = @At("RETURN"), remap = false, require = 1)
    private static void jt$end(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        BlackFlashChain.end();
    }
}
