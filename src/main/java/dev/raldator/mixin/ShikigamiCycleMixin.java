package dev.raldator.mixin;

import com.example.jjshikigami.ShikigamiSkill;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.KeyChangeTechniqueOnKeyPressedProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/*
 * Technique cycling offers the shikigami slot to a player who may use it: it takes the place where
 * the cycle wraps back to the default attack (selection 0), and the next press goes on from the
 * slot to that default attack.
 */
@Mixin(value = KeyChangeTechniqueOnKeyPressedProcedure.class, remap = false)
public class ShikigamiCycleMixin {
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true, remap = false)
    private static void jt$leaveSlot(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        if (!(entity instanceof Player player)) return;
        JujutsucraftModVariables.PlayerVariables v = ShikigamiSkill.vars(player);
        if (v == null || v.noChangeTechnique || !ShikigamiSkill.selected(player)) return;
        // Back to the default attack, as when the slot is taken away.
        ShikigamiSkill.reset(player);
        ci.cancel();
    }

    @Inject(method = "execute", at = @At("RETURN"), remap = false)
    private static void jt$offerSlot(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        if (!(entity instanceof Player player)) return;
        JujutsucraftModVariables.PlayerVariables v = ShikigamiSkill.vars(player);
        // Selection 0 after a change means the cycle wrapped; a refused change leaves it alone.
        if (v != null && !v.noChangeTechnique && v.PlayerSelectCurseTechnique == 0.0D && ShikigamiSkill.allowed(player))
            ShikigamiSkill.publish(player);
    }
}
