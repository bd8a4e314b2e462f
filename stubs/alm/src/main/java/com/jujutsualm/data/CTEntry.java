// Stand-in for the jujutsualm mod's technique entry: a jujutsucraft technique number with its names and rarity.
package com.jujutsualm.data;

public final class CTEntry {
    private final int techniqueId;
    private final String name;
    private final String displayName;
    private final String rarity;

    public CTEntry(int techniqueId, String name, String displayName, String rarity) {
        this.techniqueId = techniqueId;
        this.name = name;
        this.displayName = displayName;
        this.rarity = rarity;
    }

    public int getTechniqueId() {
        return techniqueId;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The rarity's display name, e.g. "Epic". */
    public String getRarity() {
        return rarity;
    }
}
