// Stand-in for the jujutsualm mod's parties: each member's party leader, saved with the world.
package com.jujutsualm.party;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public class PartyManager extends SavedData {
    private final Map<UUID, UUID> leaders = new HashMap<>();

    public static PartyManager get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(PartyManager::load, PartyManager::new, "jujutsualm_parties");
    }

    public boolean areInSameParty(UUID first, UUID second) {
        UUID leader = leaders.get(first);
        return first.equals(second) || leader != null && leader.equals(leaders.get(second));
    }

    /** Puts member into leader's party (the leader leads it). */
    public void join(UUID member, UUID leader) {
        leaders.put(leader, leader);
        leaders.put(member, leader);
        m_77762_();
    }

    private static PartyManager load(CompoundTag tag) {
        PartyManager parties = new PartyManager();
        for (String member : tag.m_128431_()) parties.leaders.put(UUID.fromString(member), UUID.fromString(tag.m_128461_(member)));
        return parties;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        leaders.forEach((member, leader) -> tag.m_128359_(member.toString(), leader.toString()));
        return tag;
    }
}
