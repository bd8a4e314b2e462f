package com.example.jjshikigami.model;

/** Body plan of a creature: one of 18 forms, three per appearance, the variant fixed by the seed. */
public final class Morphology {
    final int form;

    public Morphology(long seed, int appearance) {
        form = appearance * 3 + (int) Math.floorMod(seed ^ (seed >>> 29), 3L);
    }
}
