/*
 * Runs ahead of ServerEvents.checkNewTechnique and drops the player's CompanionBond, reading only
 * the passed tag and the player variables and writing nothing back itself.
 */
package dev.raldator.mixin;

import com.example.jjshikigami.CompanionBond;

import dev.raldator.ServerEvents;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/*
 * Clears the shikigami bond when a reroll is flagged or the stored technique pair
 * no longer matches the player's current techniques.
 */
@Mixin(value = ServerEvents.class, remap = false)
public abstract class ShikigamiRerollMixin {
    @Inject(method = "checkNewTechnique", at = @At("HEAD"), remap = false)
    private static void reroll(Player player, JujutsucraftModVariables.PlayerVariables vars,
                               CompoundTag data, CallbackInfo ci) {
        var last = data.m_128461_("jt_last_ct");
        // Builds the pair in the stored form, so techniques 5.0 and 12.0 give "5:12"; the long
        // casts drop any fraction.
        var current = (long) vars.PlayerCurseTechnique + ":" + (long) vars.PlayerCurseTechnique2;
        // An empty stored pair never counts as a mismatch, so a tag without one clears the bond
        // only when jt_reroll is set.
        if (data.m_128471_("jt_reroll") || !last.isEmpty() && !last.equals(current))
            CompanionBond.clear(player);
    }
}
