package com.obsadex.mollyanna.progression;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.player.Player;

/**
 * Progression is kept in jujutsucraft's player variables.
 */
public final class PlayerProgression {
    private PlayerProgression() {}

    /** The player's variables, or null while that capability is not attached. */
    public static JujutsucraftModVariables.PlayerVariables vars(Player p) {
        return p.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null);
    }
}
