// Stand-in for the jujutsualm mod's spin history: each player's spins, newest first, kept while the server runs and sent
// to the player's client to open the history screen.
package com.jujutsualm.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

public final class CTSpinHistory {
    private static final Map<String, List<SpinHistorySyncPacket.Record>> HISTORY = new ConcurrentHashMap<>();

    /** A spin without traits. */
    public static void recordSpin(String uuid, String playerName, int techniqueId, String techniqueName, String rarity,
            boolean sixEyes, String spinType) {
        recordSpin(uuid, playerName, techniqueId, techniqueName, rarity, sixEyes, spinType, List.of());
    }

    public static void recordSpin(String uuid, String playerName, int techniqueId, String techniqueName, String rarity,
            boolean sixEyes, String spinType, List<String> traits) {
        SpinHistorySyncPacket.Record record = new SpinHistorySyncPacket.Record();
        record.techniqueName = techniqueName;
        record.rarity = rarity;
        record.spinType = spinType;
        record.sixEyes = sixEyes;
        record.traits = new ArrayList<>(traits);
        HISTORY.computeIfAbsent(uuid, key -> new ArrayList<>()).add(0, record);
    }

    /** Sends the player's history to its client, which opens the history screen. */
    public static void open(ServerPlayer player) {
        AlmNetwork.send(player, new SpinHistorySyncPacket(HISTORY.getOrDefault(player.m_20148_().toString(), List.of())));
    }
}
