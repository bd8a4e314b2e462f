// Stand-in for Minecraft 1.20.1's net.minecraft.server.players.PlayerList: the online players and their advancement
// progress. Joining and leaving are the host's: it adds to and removes from the list.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** getPlayers: the live list. */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /**
     * getPlayerAdvancements: one per UUID, loaded from advancements/&lt;uuid&gt;.json in the world folder, and
     * re-pointed at the given player object (a respawned player is a new object).
     */
    public PlayerAdvancements m_11296_(ServerPlayer player) {
        UUID id = player.m_20148_();
        PlayerAdvancements a = advancements.computeIfAbsent(id, k -> new PlayerAdvancements(server.m_129889_(),
                server.m_129843_(LevelResource.f_78182_).resolve("advancements").resolve(id + ".json"), player));
        a.m_135979_(player);
        return a;
    }
}
