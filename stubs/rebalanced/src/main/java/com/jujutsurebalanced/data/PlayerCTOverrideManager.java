// Stand-in for the jujutsurebalanced mod's per-player overrides; only the count of Sukuna fingers each player has eaten,
// kept while the server runs.
package com.jujutsurebalanced.data;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PlayerCTOverrideManager {
    private static final Map<UUID, Integer> FINGERS = new ConcurrentHashMap<>();

    public static int getFingers(UUID player) {
        return FINGERS.getOrDefault(player, 0);
    }

    /** Sets how many fingers the player has eaten (0 to 20). */
    public static void setFingers(UUID player, int fingers) {
        FINGERS.put(player, Math.max(0, Math.min(20, fingers)));
    }
}
