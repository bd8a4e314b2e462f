package dev.raldator.compat;

import com.jujutsurebalanced.data.MiscConfigManager;
import com.jujutsurebalanced.data.PlayerCTOverrideManager;

import dev.raldator.TraitData;
import dev.raldator.fix.StatFix;

import java.util.UUID;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.player.Player;

/**
 * Bridges Jujutsu Rebalanced's CE calculations with the CE boosts and regeneration of Jujutsu
 * Traits for the player currently in scope.
 */
public final class RebalancedCompat {

    /**
     * Each thread keeps its own scope, so a CE calculation on one thread never sees the player or
     * value set on another.
     */
    private static final ThreadLocal<Player> CURRENT = new ThreadLocal<Player>();
    private static final ThreadLocal<Double> RAW = new ThreadLocal<Double>();

    /** Begin tracking the player whose CE is being computed. */
    public static void begin(Player player) {
        CURRENT.set(player);
        // Clears any value left from an earlier scope, so end() writes back only what boostFor
        // computed for this player.
        RAW.remove();
    }

    /**
     * Writes the last validated CE back to the player, if one was computed, and always clears the
     * scope.
     */
    public static void end() {
        Player player = CURRENT.get();
        Double raw = RAW.get();
        // The finally block clears the scope even when setCe throws, so the next calculation on
        // this thread starts empty.
        try {
            if (player != null && raw != null) {
                JujutsucraftModVariables.PlayerVariables vars = player
                        .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY)
                        .orElse(null);
                if (vars != null) StatFix.setCe(player, vars, raw);
            }
        } finally {
            CURRENT.remove();
            RAW.remove();
        }
    }

    /** Applies trait CE boosts for the player in scope. */
    public static double boost(double rawCe) {
        return boostFor(CURRENT.get(), rawCe);
    }

    /** Applies the boost only when {@code playerId} is the player in scope. */
    public static double boost(double rawCe, UUID playerId) {
        // A calculation for a different player returns the raw CE unchanged and leaves RAW
        // untouched.
        Player player = CURRENT.get();
        return player != null && player.m_20148_().equals(playerId) ? boostFor(player, rawCe) : rawCe;
    }

    private static double boostFor(Player player, double rawCe) {
        // With no player in scope, nothing is boosted and nothing is stored for end().
        if (player == null) return rawCe;
        // Sukuna finger CE is counted before validation and trait boosts, then taken off again.
        double fingers = PlayerCTOverrideManager.getFingers(player.m_20148_())
                * MiscConfigManager.getConfig().getSukunaFingerCePerFinger();
        // Example: raw 100 with 2 fingers at 50 CE each gives validCe(200). RAW keeps that figure
        // with the fingers included, and the caller gets the trait-boosted value minus 100.
        rawCe = StatFix.validCe(rawCe + fingers);
        // Only the last boosted value in a scope is kept; each call replaces the previous one.
        RAW.set(rawCe);
        return TraitData.applyCe(player, rawCe) - fingers;
    }

    /** Applies trait regeneration for the player in scope. */
    public static double regen(double base) {
        Player player = CURRENT.get();
        return player == null ? base : StatFix.regen(player, base);
    }

    public static double regen(double base, UUID playerId) {
        Player player = CURRENT.get();
        // Like boost(rawCe, playerId): another player's regeneration passes through unchanged.
        return player != null && player.m_20148_().equals(playerId) ? StatFix.regen(player, base) : base;
    }
}
