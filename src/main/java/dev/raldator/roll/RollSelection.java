package dev.raldator.roll;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.DoubleSupplier;

/**
 * Pure selection for the {@code multitrait} command family and the awakening roll.
 */
public final class RollSelection {

    /**
     * Rolls which traits the player will be shown.
     *
     * @param chance one percentage (0-100) per trait; values are clamped to that
     *               range, NaN and infinities count as 0
     * @param limit  maximum number of traits that may be shown
     *               (0 or less = no limit, 1 = classic single-trait behaviour)
     * @param uniform one uniform value in [0,1) per call, in trait order
     * @return bitmask: character {@code i} is '1' if trait {@code i} was awarded
     */
    public static String select(double[] chance, int limit, DoubleSupplier uniform, Random shuffler) {
        // The uniform supplier is called once for every trait, even one with chance 0, so a call
        // always consumes chance.length values in trait order.
        List<Integer> passed = new ArrayList<>();

        for (int i = 0; i < chance.length; i++) {
            double c = Double.isFinite(chance[i]) ? Math.max(0, Math.min(100, chance[i])) : 0;
            // A draw passes when it is below the clamped percentage. For example, with chance 25 a
            // draw of 0.2 passes (20 < 25) and 0.3 fails.
            if (uniform.getAsDouble() * 100 < c) {
                passed.add(i);
            }
        }

        // Keep a random subset of the successful traits when over the limit.
        if (limit > 0 && passed.size() > limit) {
            // Shuffling before taking the first limit entries keeps limit distinct passed traits,
            // so 5 passes with limit 2 keep two of the five. A limit of 0 or less keeps them all.
            Collections.shuffle(passed, shuffler);
            passed = passed.subList(0, limit);
        }

        // The mask is always exactly chance.length characters long, so an empty array gives an
        // empty string.
        char[] bits = new char[chance.length];
        Arrays.fill(bits, '0');
        for (int index : passed) {
            bits[index] = '1';
        }
        return new String(bits);
    }

}
