/*
 * Forwards advancement changes to TraitAuthority: after either of two PlayerAdvancements methods
 * returns, the shadowed player field and the advancement are passed on.
 */
package dev.raldator.mixin;

import dev.raldator.fix.TraitAuthority;

import net.minecraft.advancements.Advancement;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PlayerAdvancements.class, remap = false)
public class TraitAdvancementMixin {
    @Shadow private ServerPlayer f_135968_;

    /**
     * Runs at return whatever the boolean result is, so TraitAuthority is told even when the call
     * changed nothing.
     */
    @Inject(method = {"m_135988_","m_135998_"}, at = @At("RETURN"), remap = false)
    private void changed(Advancement advancement, String criterion,
                         CallbackInfoReturnable<Boolean> callback) {
        TraitAuthority.advancementChanged(f_135968_, advancement);
    }
}
