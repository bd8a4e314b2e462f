/*
 * Converts between the live stat values of every trait and a flat array indexed by trait ordinal
 * times Stat.COUNT plus stat ordinal, the layout used for saving and network transfer.
 */
package dev.raldator;

import dev.raldator.fix.GradeValues;

public final class TraitValues {

    private TraitValues() {}

    public static int size() {
        return Trait.values().length * Stat.COUNT;
    }

    public static double[] snapshot() {
        double[] v = new double[size()];
        for (Trait t : Trait.values()) {
            for (Stat s : Stat.values()) {
                v[t.ordinal() * Stat.COUNT + s.ordinal()] = t.get(s);
            }
        }
        return v;
    }

    public static void apply(double[] v) {
        if (v == null || v.length != size()) {
            // Invalid input is skipped, but grade values are still refreshed.
            GradeValues.changed();
            return;
        }
        for (Trait t : Trait.values()) {
            for (Stat s : Stat.values()) {
                // Each value is clamped for its stat, and a NaN result falls back to that stat's
                // default.
                double x = s.clamp(v[t.ordinal() * Stat.COUNT + s.ordinal()]);
                t.set(s, Double.isNaN(x) ? t.def(s) : x);
            }
        }
        GradeValues.changed();
    }

    public static void resetAll() {
        for (Trait t : Trait.values()) t.resetValues();
    }

}
