// Stand-in for the jujutsualm mod's spin settings: the six-eyes chance and the traits a spin may award.
package com.jujutsualm.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class SpinSettings {
    private double sixEyesChance;
    private List<Trait> traits = new ArrayList<>();

    private SpinSettings() {
    }

    static SpinSettings defaults(double sixEyesChance) {
        SpinSettings settings = new SpinSettings();
        settings.sixEyesChance = sixEyesChance;
        Trait trait = new Trait();
        trait.name = "Heavenly Restriction";
        trait.chance = 5;
        trait.items.add("minecraft:golden_apple");
        settings.traits.add(trait);
        return settings;
    }

    /** In percent. */
    public double getSixEyesChance() {
        return sixEyesChance;
    }

    public List<Trait> getTraits() {
        return traits;
    }

    /** A spin trait: its chance in percent and what a hit gives (items and advancement ids). */
    public static final class Trait {
        public String name = "";
        public double chance;
        public List<String> items = new ArrayList<>();
        public List<String> advancements = new ArrayList<>();

        /** A hit at the trait's chance, multiplied by 1 + guaranteed (1 on a guaranteed spin). */
        public boolean roll(int guaranteed, Random random) {
            return random.nextDouble() * 100.0 < chance * (1 + guaranteed);
        }
    }
}
