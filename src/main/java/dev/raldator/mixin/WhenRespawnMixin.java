/*
 * Copies the PlayerFlag_A capability value into a jt_reroll tag at the head of the respawn
 * procedure, so the flag is read before any of the procedure's own code runs.
 */
package dev.raldator.mixin;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.WhenRespawnProcedure;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.eventbus.api.Event;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/*
 * Before the respawn procedure runs, a set PlayerFlag_A is recorded as a reroll
 * flag in the player's persistent data.
 */
@Mixin(value = WhenRespawnProcedure.class, remap = false)
public class WhenRespawnMixin {
    @Inject(method = "execute(Lnet/minecraftforge/eventbus/api/Event;Lnet/minecraft/world/level/LevelAccessor;DDDLnet/minecraft/world/entity/Entity;)V",
            at = @At("HEAD"), remap = false)
    private static void jt$flagReroll(Event event, LevelAccessor world, double x, double y, double z,
                                      Entity entity, CallbackInfo ci) {
        // Skips non-players and the client side, so the tag is only written on the server copy of
        // the player.
        if (!(entity instanceof Player) || entity.m_9236_().m_5776_()) return;
        // A missing capability yields null and leaves the tag untouched; this code only ever sets
        // the tag to true and never clears it.
        var vars = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars != null && vars.PlayerFlag_A) entity.getPersistentData().m_128379_("jt_reroll", true);
    }
}
