// Stand-in for the jujutsurebalanced mod's per-player stats: at the end of each server player tick, updatePlayerStats
// writes the player's maximum cursed energy (its raw maximum, calculateMaxCe, plus the Sukuna fingers it has eaten)
// into jujutsucraft's player variables, and once a second adds the regeneration of calculateRegen.
package com.jujutsurebalanced;

import com.jujutsurebalanced.data.MiscConfigManager;
import com.jujutsurebalanced.data.PlayerCTOverrideManager;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;

public final class PlayerStatsHandler {
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) updatePlayerStats(player);
    }

    public static void updatePlayerStats(ServerPlayer player) {
        JujutsucraftModVariables.PlayerVariables vars = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars == null) return;
        double fingers = PlayerCTOverrideManager.getFingers(player.m_20148_()) * MiscConfigManager.getConfig().getSukunaFingerCePerFinger();
        double max = calculateMaxCe(vars) + fingers;
        double power = Math.min(max, vars.PlayerCursePower);
        if (player.f_19797_ % 20 == 0) power = Math.min(max, power + calculateRegen(max));
        if (max == vars.PlayerCursePowerMAX && power == vars.PlayerCursePower) return;
        vars.PlayerCursePowerMAX = max;
        vars.PlayerCursePower = power;
        vars.syncPlayerVariables(player);
    }

    /** The raw maximum: the player's base cursed energy. */
    public static double calculateMaxCe(JujutsucraftModVariables.PlayerVariables vars) {
        return Math.max(0, vars.PlayerCursePowerFormer);
    }

    /** Regeneration per second: 2% of the maximum. */
    public static double calculateRegen(double max) {
        return max * 0.02;
    }
}
