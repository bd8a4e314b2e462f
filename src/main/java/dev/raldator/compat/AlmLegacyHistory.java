package dev.raldator.compat;

import com.jujutsualm.network.CTSpinHistory;

/** Keeps the legacy ALM history recorder confined to the old-ALM code path. */
public final class AlmLegacyHistory {
    /**
     * The only caller of the seven-argument legacy recorder. The modern path also passes trait
     * names.
     */
    public static void recordSpin(String uuid, String name, int id, String techniqueName,
            String rarity, boolean six, String kind) {
        CTSpinHistory.recordSpin(uuid, name, id, techniqueName, rarity, six, kind);
    }
}
