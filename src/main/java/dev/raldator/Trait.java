package dev.raldator;

import dev.raldator.fix.GradeValues;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.RegistryObject;

/**
 * Every trait. The ordinal indexes every per-trait array, bit string and flat stat array, so new
 * constants go at the end. Ordinals 0..8 are the built-in traits, each with its own reel scene in
 * TraitSpinFx; CUSTOM and the 44 after it are the 45 custom slots, switched off until enabled in
 * /jjt edit (their mode lives in CustomTrait).
 */
public enum Trait {
    PERFECT_BODY("perfect_body", "Perfect Body", "Perfect Body", 0xC90000,
            "A flawless vessel: heavier blows, a sturdier body, more cursed energy and faster techniques.",
            Stat.PHYS, 1.3, Stat.HEALTH, 0.5, Stat.CE_MULT, 1.25, Stat.SPEED, 1.25),
    BLESSED("blessed", "Blessed by the Sparks of Black", "Blessed", 0xB3122E,
            "Black Flash comes easily, and every blow carries a little more. Earned by chaining Black Flashes.",
            Stat.BF, 1.0, Stat.PHYS, 1.1, Stat.CT, 1.1),
    JACKPOT("jackpot", "Jackpot", "Jackpot", 0xFF9840,
            "Luck runs hot: cursed energy flows back twice as fast and the body holds up longer.",
            Stat.REGEN, 1.0, Stat.HEALTH, 0.25),
    CURSED_OVERFLOW("cursed_overflow", "Cursed Overflow", "Overflow", 0xC8C8FF,
            "A body traded for power: vast cursed energy and stronger techniques, but weaker blows.",
            Stat.CE_MULT, 2.0, Stat.CE_FLAT, 1000.0, Stat.CT, 1.2, Stat.PHYS, 0.7, Stat.HEALTH, -0.25),
    PRODIGY("prodigy", "Prodigy", "Prodigy", 0xB266FF,
            "A natural talent: cursed techniques run faster and hit harder.",
            Stat.SPEED, 1.5, Stat.CT, 1.3),
    OVERWHELMING_OUTPUT("overwhelming_output", "Overwhelming Output", "Output", 0xFFE040,
            "Cursed energy output beyond measure: techniques strike far harder.",
            Stat.CT, 1.5, Stat.CE_FLAT, 500.0),
    RCT_ADEPT("rct_adept", "Reverse Technique Adept", "RCT Adept", 0x5CE08A,
            "Reverse cursed technique comes naturally: it heals twice as fast with half the fatigue.",
            Stat.RCT, 2.0, Stat.FATIGUE, 0.5, Stat.REGEN, 0.25),
    STAR_SIGHT("star_sight", "Star Sight", "Star Sight", 0x3ED6C8,
            "Eyes tuned to the dark between the stars: night vision and a keener sense for Black Flash.",
            Stat.NIGHT_VISION, 1.0, Stat.BF, 0.25, Stat.CE_MULT, 1.1),
    SHIKIGAMI_USER("shikigami_user", "Shikigami User", "Shikigami", 0xABABAB,
            "Bound to a cursed spirit that fights at your side. Summon it from the technique slot.",
            Stat.CE_MULT, 1.2),
    CUSTOM, CUSTOM_2, CUSTOM_3, CUSTOM_4, CUSTOM_5, CUSTOM_6, CUSTOM_7, CUSTOM_8, CUSTOM_9,
    CUSTOM_10, CUSTOM_11, CUSTOM_12, CUSTOM_13, CUSTOM_14, CUSTOM_15, CUSTOM_16, CUSTOM_17,
    CUSTOM_18, CUSTOM_19, CUSTOM_20, CUSTOM_21, CUSTOM_22, CUSTOM_23, CUSTOM_24, CUSTOM_25,
    CUSTOM_26, CUSTOM_27, CUSTOM_28, CUSTOM_29, CUSTOM_30, CUSTOM_31, CUSTOM_32, CUSTOM_33,
    CUSTOM_34, CUSTOM_35, CUSTOM_36, CUSTOM_37, CUSTOM_38, CUSTOM_39, CUSTOM_40, CUSTOM_41,
    CUSTOM_42, CUSTOM_43, CUSTOM_44, CUSTOM_45;

    /** Number of built-in traits; CUSTOM has this ordinal. */
    private static final int BUILT_IN = 9;

    /** Registry path of the item (item_ + id), the effect and the advancement, and the stem of save keys. */
    public final String id;
    /** Boolean key in the holder's persistent data. */
    public final String key;
    public final String description;
    /** 0xRRGGBB. */
    public final int color;
    /** Shown name; custom traits are renamed through CustomTrait. */
    public String display;
    public String shortName;
    /** Set by RaldaTorMod's registers. */
    public RegistryObject<Item> item;
    public RegistryObject<MobEffect> effect;

    /** Defaults of the base stats 0..11; every other ordinal has a fixed default (see def). */
    private final double[] base = new double[12];
    /** Live values of this world, made on first use so class loading never reaches ShikiHooks. */
    private volatile double[] live;

    Trait(String id, String display, String shortName, int color, String description, Object... defaults) {
        this.id = id;
        this.key = "jt_trait_" + id;
        this.display = display;
        this.shortName = shortName;
        this.color = color;
        this.description = description;
        for (int i = 0; i < 12; i++) base[i] = neutral(Stat.values()[i]);
        for (int i = 0; i + 1 < defaults.length; i += 2)
            base[((Stat) defaults[i]).ordinal()] = ((Number) defaults[i + 1]).doubleValue();
    }

    /** A custom slot: CUSTOM is slot 1 with id "custom", the others custom_2 .. custom_45. */
    Trait() {
        int slot = ordinal() - BUILT_IN + 1;
        this.id = slot == 1 ? "custom" : "custom_" + slot;
        this.key = "jt_trait_" + id;
        this.display = "Custom Trait " + slot;
        this.shortName = display.length() > CustomTrait.SHORT_NAME
                ? display.substring(0, CustomTrait.SHORT_NAME).trim() : display;
        // Nine colours repeat across the slots.
        this.color = new int[]{0x4FA3FF, 0xFF6F91, 0x9BE15D, 0xFFC75F, 0xC17BFF, 0x45D9C4, 0xFF8A4C,
                0xE0E0E0, 0xF25C54}[(slot - 1) % 9];
        this.description = "Custom slot " + slot + ": name it, switch it on and give it stats and commands.";
        for (int i = 0; i < 12; i++) base[i] = neutral(Stat.values()[i]);
    }

    /** Neutral value of a base stat: 1 for factors, -1 (use the fallback) for the chance, else 0. */
    private static double neutral(Stat stat) {
        return stat.kind == Stat.Kind.MULT ? 1 : stat.kind == Stat.Kind.CHANCE ? -1 : 0;
    }

    public boolean isCustom() {
        return ordinal() >= CUSTOM.ordinal();
    }

    /** 1-based custom slot number; only meaningful for custom traits. */
    public int slot() {
        return ordinal() - CUSTOM.ordinal() + 1;
    }

    /** Default value: grade copies inherit, shikigami settings take ShikiHooks' defaults. */
    public double def(Stat stat) {
        if (GradeValues.grade(stat)) return GradeValues.INHERIT;
        int o = stat.ordinal();
        return o >= 96 ? ShikiHooks.defSlot(o - 96) : base[o];
    }

    public double get(Stat stat) {
        return live()[stat.ordinal()];
    }

    public void set(Stat stat, double value) {
        live()[stat.ordinal()] = value;
    }

    public void resetValues() {
        double[] v = live();
        for (Stat s : Stat.values()) v[s.ordinal()] = def(s);
    }

    private double[] live() {
        double[] v = live;
        if (v == null) {
            synchronized (this) {
                v = live;
                if (v == null) {
                    v = new double[Stat.COUNT];
                    for (Stat s : Stat.values()) v[s.ordinal()] = def(s);
                    live = v;
                }
            }
        }
        return v;
    }
}
