package dev.raldator;

import dev.raldator.fix.GradeValues;

import java.util.Locale;

/**
 * Per-trait stats. Ordinals 0..11 are the base stats and 12..95 their copies for the grades G4,
 * G3, Semi 2, G2, Semi 1, G1 and Special (12 each); 96..102 are the shikigami settings and
 * 103..151 their copies for the same grades (7 each). A copy takes its key stem, label, kind and
 * range from the slot it inherits. CHANCE is ordinal 0 because it never varies by grade: the
 * editor hides the copy of ordinal 0 on the grade pages.
 */
public enum Stat {
    CHANCE, CE_MULT, CE_FLAT, HEALTH, BF, PHYS, CT, REGEN, SPEED, RCT, FATIGUE, NIGHT_VISION,
    CHANCE_G4, CE_MULT_G4, CE_FLAT_G4, HEALTH_G4, BF_G4, PHYS_G4, CT_G4, REGEN_G4, SPEED_G4, RCT_G4, FATIGUE_G4, NIGHT_VISION_G4,
    CHANCE_G3, CE_MULT_G3, CE_FLAT_G3, HEALTH_G3, BF_G3, PHYS_G3, CT_G3, REGEN_G3, SPEED_G3, RCT_G3, FATIGUE_G3, NIGHT_VISION_G3,
    CHANCE_S2, CE_MULT_S2, CE_FLAT_S2, HEALTH_S2, BF_S2, PHYS_S2, CT_S2, REGEN_S2, SPEED_S2, RCT_S2, FATIGUE_S2, NIGHT_VISION_S2,
    CHANCE_G2, CE_MULT_G2, CE_FLAT_G2, HEALTH_G2, BF_G2, PHYS_G2, CT_G2, REGEN_G2, SPEED_G2, RCT_G2, FATIGUE_G2, NIGHT_VISION_G2,
    CHANCE_S1, CE_MULT_S1, CE_FLAT_S1, HEALTH_S1, BF_S1, PHYS_S1, CT_S1, REGEN_S1, SPEED_S1, RCT_S1, FATIGUE_S1, NIGHT_VISION_S1,
    CHANCE_G1, CE_MULT_G1, CE_FLAT_G1, HEALTH_G1, BF_G1, PHYS_G1, CT_G1, REGEN_G1, SPEED_G1, RCT_G1, FATIGUE_G1, NIGHT_VISION_G1,
    CHANCE_SP, CE_MULT_SP, CE_FLAT_SP, HEALTH_SP, BF_SP, PHYS_SP, CT_SP, REGEN_SP, SPEED_SP, RCT_SP, FATIGUE_SP, NIGHT_VISION_SP,
    SHIKI_DRAIN, SHIKI_DEATH_COOLDOWN, SHIKI_DISMISS_COOLDOWN, SHIKI_HEALTH, SHIKI_REGEN, SHIKI_DAMAGE, SHIKI_MOVE,
    SHIKI_DRAIN_G4, SHIKI_DEATH_COOLDOWN_G4, SHIKI_DISMISS_COOLDOWN_G4, SHIKI_HEALTH_G4, SHIKI_REGEN_G4, SHIKI_DAMAGE_G4, SHIKI_MOVE_G4,
    SHIKI_DRAIN_G3, SHIKI_DEATH_COOLDOWN_G3, SHIKI_DISMISS_COOLDOWN_G3, SHIKI_HEALTH_G3, SHIKI_REGEN_G3, SHIKI_DAMAGE_G3, SHIKI_MOVE_G3,
    SHIKI_DRAIN_S2, SHIKI_DEATH_COOLDOWN_S2, SHIKI_DISMISS_COOLDOWN_S2, SHIKI_HEALTH_S2, SHIKI_REGEN_S2, SHIKI_DAMAGE_S2, SHIKI_MOVE_S2,
    SHIKI_DRAIN_G2, SHIKI_DEATH_COOLDOWN_G2, SHIKI_DISMISS_COOLDOWN_G2, SHIKI_HEALTH_G2, SHIKI_REGEN_G2, SHIKI_DAMAGE_G2, SHIKI_MOVE_G2,
    SHIKI_DRAIN_S1, SHIKI_DEATH_COOLDOWN_S1, SHIKI_DISMISS_COOLDOWN_S1, SHIKI_HEALTH_S1, SHIKI_REGEN_S1, SHIKI_DAMAGE_S1, SHIKI_MOVE_S1,
    SHIKI_DRAIN_G1, SHIKI_DEATH_COOLDOWN_G1, SHIKI_DISMISS_COOLDOWN_G1, SHIKI_HEALTH_G1, SHIKI_REGEN_G1, SHIKI_DAMAGE_G1, SHIKI_MOVE_G1,
    SHIKI_DRAIN_SP, SHIKI_DEATH_COOLDOWN_SP, SHIKI_DISMISS_COOLDOWN_SP, SHIKI_HEALTH_SP, SHIKI_REGEN_SP, SHIKI_DAMAGE_SP, SHIKI_MOVE_SP;

    public static final int COUNT = values().length;

    /** How a value is shown, stepped and typed. */
    public enum Kind {
        /** 0 or 1; any step flips it. */
        TOGGLE,
        /** A factor, neutral at 1. */
        MULT,
        /** A flat amount, neutral at 0. */
        ADD,
        /** A fraction shown and typed as a percentage. */
        PERCENT,
        /** A percentage; any negative value means "use the fallback". */
        CHANCE,
        /** A duration in seconds. */
        SECONDS
    }

    public final String key;
    public final String label;
    public final String description;
    public final Kind kind;
    private final double min, max, step;

    Stat() {
        int o = ordinal();
        // Slot 0..11 for the trait stats and 12..18 for the shikigami settings.
        int slot = o < 96 ? o % 12 : 12 + (o - 96) % 7;
        int grade = o < 12 || (o >= 96 && o < 103) ? -1 : o < 96 ? (o - 12) / 12 : (o - 103) / 7;
        key = name().toLowerCase(Locale.ROOT);
        label = Spec.LABEL[slot];
        description = grade < 0 ? Spec.DESC[slot]
                : Spec.DESC[slot] + " Value at " + Spec.GRADE[grade] + "; Base follows the base page.";
        kind = Spec.KIND[slot];
        min = Spec.RANGE[slot][0];
        max = Spec.RANGE[slot][1];
        step = Spec.RANGE[slot][2];
    }

    /** Tables read by the constructor; a nested class because enum constructors cannot read the enum's own statics. */
    private static final class Spec {
        static final String[] GRADE = {"G4", "G3", "Semi 2", "G2", "Semi 1", "G1", "Special"};
        static final String[] LABEL = {
                "Roll chance", "Cursed energy x", "Cursed energy +", "Max health +", "Black Flash +",
                "Physical damage x", "Technique damage x", "CE regeneration +", "Technique speed x",
                "RCT speed x", "RCT fatigue x", "Night vision",
                "Drain multiplier", "Death cooldown (seconds)", "Dismiss cooldown (seconds)",
                "Health multiplier", "Regen (% max HP/sec)", "Damage multiplier", "Movement multiplier"};
        static final String[] DESC = {
                "Chance in percent to roll this trait with a new technique. Default uses the fallback: ALM's Six Eyes chance, or 1%.",
                "Multiplies maximum cursed energy. Several traits multiply together.",
                "Flat cursed energy added to the maximum after the multiplier.",
                "Extra max health for mobs given the trait, as a share of their base health.",
                "Raises the Black Flash chance: each roll is pushed toward a hit by 1 + this bonus.",
                "Multiplies melee damage dealt.",
                "Multiplies cursed technique damage dealt.",
                "Raises cursed energy regeneration by this share.",
                "Runs the active cursed technique this many times as fast (1 to 6).",
                "Runs reverse cursed technique this many times as fast (1 to 6).",
                "Multiplies the fatigue gained while reverse cursed technique is active.",
                "Keeps night vision on while the trait is held.",
                "Multiplies the cursed energy the shikigami drains from its owner every second.",
                "Seconds before a shikigami that died can be summoned again.",
                "Seconds before a dismissed shikigami can be summoned again.",
                "Multiplies the shikigami's max health.",
                "Health the shikigami regains every second, as a share of its max health.",
                "Multiplies the shikigami's attack damage.",
                "Multiplies the shikigami's movement speed."};
        static final Kind[] KIND = {
                Kind.CHANCE, Kind.MULT, Kind.ADD, Kind.PERCENT, Kind.PERCENT, Kind.MULT, Kind.MULT,
                Kind.PERCENT, Kind.MULT, Kind.MULT, Kind.MULT, Kind.TOGGLE,
                Kind.MULT, Kind.SECONDS, Kind.SECONDS, Kind.MULT, Kind.PERCENT, Kind.MULT, Kind.MULT};
        /** min, max and step of each slot. */
        static final double[][] RANGE = {
                {-1, 100, 1}, {0, 10, 0.05}, {-100000, 100000, 50}, {-0.9, 10, 0.05}, {0, 20, 0.05},
                {0, 10, 0.05}, {0, 10, 0.05}, {-1, 10, 0.05}, {1, 6, 0.05}, {1, 6, 0.05},
                {0, 5, 0.05}, {0, 1, 1},
                {0, 10, 0.05}, {0, 3600, 5}, {0, 3600, 5}, {0, 10, 0.05}, {0, 1, 0.005},
                {0, 10, 0.05}, {0, 5, 0.05}};
    }

    public double clamp(double value) {
        return GradeValues.clamp(this, value);
    }

    /** Range clamp. NaN stays NaN so callers can fall back to the default; negative chances become -1. */
    public double baseClamp(double value) {
        if (Double.isNaN(value)) return value;
        if (kind == Kind.TOGGLE) return value >= 0.5 ? 1 : 0;
        if (kind == Kind.CHANCE && value < 0) return -1;
        return Math.max(min, Math.min(max, value));
    }

    public double adjust(double value, int clicks) {
        return GradeValues.adjust(this, value, clicks);
    }

    /** Steps by clicks times the stat's step; a toggle flips on an odd number of clicks. */
    public double baseAdjust(double value, int clicks) {
        if (kind == Kind.TOGGLE) return baseClamp(clicks % 2 == 0 ? value : 1 - baseClamp(value));
        // Rounding to 4 decimals keeps repeated steps on the grid.
        return baseClamp(Math.round((value + clicks * step) * 10000.0) / 10000.0);
    }

    public String format(double value) {
        return GradeValues.format(this, value);
    }

    public String baseFormat(double value) {
        return switch (kind) {
            case TOGGLE -> value >= 0.5 ? "On" : "Off";
            case MULT -> "x" + num(value);
            case ADD -> (value >= 0 ? "+" : "") + num(value);
            case PERCENT -> (value >= 0 ? "+" : "") + num(value * 100) + "%";
            case CHANCE -> value < 0 ? "Default" : num(value) + "%";
            case SECONDS -> num(value) + " s";
        };
    }

    public String editText(double value) {
        return GradeValues.editText(this, value);
    }

    public String baseEditText(double value) {
        if (kind == Kind.TOGGLE) return value >= 0.5 ? "1" : "0";
        return num(kind == Kind.PERCENT ? value * 100 : value);
    }

    public double parse(String raw) {
        return GradeValues.parse(this, raw);
    }

    /** Reads a typed number (',' counts as the decimal point); anything unreadable gives NaN. */
    public double baseParse(String raw) {
        String s = raw == null ? "" : raw.trim().replace(',', '.');
        if (s.isEmpty()) return Double.NaN;
        double v;
        try {
            v = Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
        if (!Double.isFinite(v)) return Double.NaN;
        return kind == Kind.PERCENT ? v / 100 : v;
    }

    /** Up to 4 decimals without trailing zeros: 1.50 gives "1.5", 300.0 gives "300". */
    private static String num(double value) {
        String s = String.format(Locale.ROOT, "%.4f", value).replaceAll("\\.?0+$", "");
        return s.equals("-0") ? "0" : s;
    }
}
