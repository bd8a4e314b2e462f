/*
 * Answers csmActive for a server player, returning false for every player.
 */
package com.obsadex.mollyanna;

import net.minecraft.server.level.ServerPlayer;

public final class TechniqueSwitches {
    public static boolean csmActive(ServerPlayer player) {
        return false;
    }
}
