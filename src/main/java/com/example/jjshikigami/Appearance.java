package com.example.jjshikigami;

/** The material look of a shikigami; each has a base hue for its colours. */
public enum Appearance {
    INK(0.72F), BONE(0.11F), SHADOW(0.80F), FLAME(0.03F), JADE(0.38F), STORM(0.58F);

    /** Base hue, 0..1 around the colour wheel. */
    final float hue;

    Appearance(float hue) {
        this.hue = hue;
    }

    /** The same pair of ids always gives the same appearance. */
    public static Appearance choose(int mobId, int ownerId) {
        int h = mobId * 0x9E3779B1 ^ ownerId * 0x85EBCA6B;
        h ^= h >>> 15;
        return values()[Math.floorMod(h * 0xC2B2AE35, values().length)];
    }
}
