package dev.raldator.mixin;

import com.example.jjshikigami.ShikigamiSkill;

import net.mcreator.jujutsucraft.procedures.KeyStartTechniqueOnKeyReleasedProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/*
 * Releasing the technique key lets the next press of the shikigami slot act again; jujutsucraft
 * still sees the release.
 */
@Mixin(value = KeyStartTechniqueOnKeyReleasedProcedure.class, remap = false)
public class ShikigamiKeyReleaseMixin {
    @Inject(method = "execute", at = @At("HEAD"), remap = false)
    private static void jt$release(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        ShikigamiSkill.release(entity);
    }
}
