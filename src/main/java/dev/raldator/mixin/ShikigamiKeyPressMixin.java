package dev.raldator.mixin;

import com.example.jjshikigami.ShikigamiSkill;

import net.mcreator.jujutsucraft.procedures.KeyStartTechniqueOnKeyPressedProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/*
 * The technique key press reaches the shikigami slot first; a press that ShikigamiSkill.activate
 * handles is not also used by jujutsucraft.
 */
@Mixin(value = KeyStartTechniqueOnKeyPressedProcedure.class, remap = false)
public class ShikigamiKeyPressMixin {
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true, remap = false)
    private static void jt$press(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        if (ShikigamiSkill.activate(entity)) ci.cancel();
    }
}
