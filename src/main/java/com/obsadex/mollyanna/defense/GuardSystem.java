/*
 * Guard queries answer false for every entity, and lower changes nothing.
 */
package com.obsadex.mollyanna.defense;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class GuardSystem {
    public static boolean broken(Entity e) { return false; }
    public static boolean blocksAction(Entity e) { return false; }
    public static void lower(ServerPlayer p, boolean empty) {}
}
