/*
 * Every query returns 0 for any player, and snapshot, transfer and changed leave their arguments
 * unchanged.
 */
package com.obsadex.mollyanna.defense;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class DefenseBudget {
    /**
     * DodgeSystem.capacity reads this value. Because it is 0, the only rank set that
     * DodgeRules.valid accepts there is all zeros.
     */
    public static int capacity(Player player, boolean force) { return 0; }
    public static int purchased(Player player, boolean baseline) { return 0; }
    public static void snapshot(Player player, CompoundTag tag, boolean includeDomain) {}
    public static void transfer(ServerPlayer player, int amount) {}
    public static void changed(ServerPlayer player) {}
}
