// Stand-in for the jujutsualm mod's CursedTechnique: a registry technique seen with its Rarity (rarities weigh the spin).
package com.jujutsualm.data;

public final class CursedTechnique {
    public enum Rarity {
        COMMON("Common", 50), RARE("Rare", 30), EPIC("Epic", 15), LEGENDARY("Legendary", 5);

        private final String displayName;
        /** Chance in percent that a spin draws this rarity. */
        public final int weight;

        Rarity(String displayName, int weight) {
            this.displayName = displayName;
            this.weight = weight;
        }

        public String getDisplayName() {
            return displayName;
        }

        static Rarity byName(String name) {
            for (Rarity rarity : values()) if (rarity.displayName.equalsIgnoreCase(name) || rarity.name().equalsIgnoreCase(name)) return rarity;
            return COMMON;
        }
    }

    private final CTEntry entry;

    private CursedTechnique(CTEntry entry) {
        this.entry = entry;
    }

    public static CursedTechnique getByTechniqueId(int id) {
        CTEntry entry = CTRegistry.getByTechniqueId(id);
        return entry == null ? null : new CursedTechnique(entry);
    }

    public String getDisplayName() {
        return entry.getDisplayName();
    }

    public Rarity getRarity() {
        return Rarity.byName(entry.getRarity());
    }
}
