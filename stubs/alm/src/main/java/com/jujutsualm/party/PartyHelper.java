// Stand-in for the jujutsualm mod's PartyHelper: the player an entity stands for in party checks.
package com.jujutsualm.party;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class PartyHelper {
    /** A player itself, or the owner a summon names in its OWNER_UUID; null for anything else. */
    public static UUID resolvePlayerOwner(Entity entity) {
        if (entity instanceof Player player) return player.m_20148_();
        String owner = entity == null ? "" : entity.getPersistentData().m_128461_("OWNER_UUID");
        try {
            return owner.isEmpty() ? null : UUID.fromString(owner);
        } catch (IllegalArgumentException malformed) {
            return null;
        }
    }
}
