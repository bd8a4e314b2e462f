/*
 * Maps a creature form number to a fixed two-element display size; every form from 0 to 17 has its
 * own pair. Forms 0 and 1 share the same values, and any other number falls back to a default
 * pair.
 */
package com.example.jjshikigami.model;

/**
 * Returns the display size for a form.
 **/
final class Sizes {
    private Sizes() {
    }

    static float[] of(int form, Morphology m) {
        switch (form) {
            // Case 0 has no return of its own and falls through, so it shares case 1's size.
            case 0:
            case 1:
                return new float[]{0.90f, 1.50f};
            case 2:
                return new float[]{1.10f, 1.80f};
            case 3:
                return new float[]{1.20f, 2.10f};
            case 4:
                return new float[]{1.50f, 1.30f};
            case 5:
                return new float[]{1.60f, 2.60f};
            case 6:
                return new float[]{1.90f, 2.90f};
            case 7:
                return new float[]{1.00f, 1.40f};
            case 8:
                return new float[]{0.90f, 2.40f};
            case 9:
                return new float[]{1.30f, 1.90f};
            case 10:
                return new float[]{1.20f, 1.50f};
            case 11:
                return new float[]{1.20f, 3.40f};
            case 12:
                return new float[]{1.60f, 3.00f};
            case 13:
                return new float[]{1.70f, 3.30f};
            case 14:
                return new float[]{1.40f, 3.30f};
            case 15:
                return new float[]{1.20f, 2.70f};
            case 16:
                return new float[]{1.50f, 3.30f};
            case 17:
                return new float[]{1.40f, 3.10f};
            // Negative or unknown form numbers land here instead of failing, so callers always get
            // a non-null array.
            default:
                return new float[]{1.00f, 1.60f};
        }
    }
}
