// Stand-in for Minecraft 1.20.1's net.minecraft.util.RandomSource (the game's random interface); only the members the mods call.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() { return new Java(new Random()); }

    int m_188502_();

    int m_188503_(int bound);

    /** java.util.Random behind the interface. */
    final class Java implements RandomSource {
        private final Random random;

        private Java(Random random) { this.random = random; }

        public int m_188502_() { return random.nextInt(); }

        public int m_188503_(int bound) { return random.nextInt(bound); }
    }
}
