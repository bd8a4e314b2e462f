package dev.raldator;

public final class TraitDefaults {

    private TraitDefaults() {}

    /** Default stat values of every trait, flattened in trait/stat order. */
    public static double[] flat() {
        double[] out = new double[TraitValues.size()];
        for (Trait trait : Trait.values()) {
            for (Stat stat : Stat.values()) {
                // The array length comes from TraitValues.size(), which must be at least trait
                // count × Stat.COUNT. With COUNT 10, trait 2, stat 1 lands at index 21.
                out[trait.ordinal() * Stat.COUNT + stat.ordinal()] = trait.def(stat);
            }
        }
        return out;
    }
}
