package dev.raldator.fix;

import dev.raldator.Stat;
import dev.raldator.Trait;

import java.util.Locale;

import net.minecraft.server.level.ServerPlayer;

/** Editor labels and preview values for the shikigami grade stats. */
public final class ShikiPreview {

    private static final String[] GRADES = {
            "Base defaults", "Grade 4", "Grade 3", "Semi-grade 2",
            "Grade 2", "Semi-grade 1", "Grade 1", "Special grade"};

    /** Pass-through hook; the values are returned unchanged. */
    public static double[] append(ServerPlayer player, double[] values, boolean active) {
        return values;
    }

    /** Pass-through hook; the values are returned unchanged. */
    public static double[] accept(boolean active, double[] values) {
        return values;
    }

    /** An inheriting grade value resolves to its base slot; every other value is used as is. */
    public static double resolved(Stat stat, double value, double[] all) {
        // Only grade ordinals (103 and above) resolve. Example: ordinal 113 inherits slot (113 -
        // 96) % 7 = 3, read from all[99].
        return stat.ordinal() >= 103 && GradeValues.inherit(value)
                ? all[96 + (stat.ordinal() - 96) % 7] : value;
    }

    /** The resolved value remains visible whenever an inherited grade is selected. */
    public static String format(Stat stat, double value, double[] all) {
        if (stat.ordinal() < 96) return stat.format(value);
        // The " auto" suffix marks a value shown from its base slot.
        return stat.baseFormat(resolved(stat, value, all)) + (GradeValues.inherit(value) ? " auto" : "");
    }

    /** Edit text shows the resolved value. */
    public static String editText(Stat stat, double value, double[] all) {
        return stat.editText(resolved(stat, value, all));
    }

    /** Adjusts starting from the resolved value, so an inherited grade becomes explicit. */
    public static double adjust(Stat stat, double value, int clicks, double[] all) {
        return stat.adjust(resolved(stat, value, all), clicks);
    }

    private static String num(double value) {
        // Locale.ROOT guarantees a '.' separator for the regex. 37.50 becomes "37.5", 50.00
        // becomes "50", and 0.42 is unchanged.
        return String.format(Locale.ROOT, "%.2f", value).replaceAll("\\.?0+$", "");
    }

    public static String label(Stat stat, double[] all) {
        int o = stat.ordinal();
        if (o < 96) return stat.label;
        // Ordinals 96..102 are the shikigami base slots and get fixed names.
        if (o < 103) return new String[]{
                "Drain multiplier", "Death cooldown (seconds)", "Dismiss cooldown (seconds)",
                "Health multiplier", "Regen (% max HP/sec)", "Damage multiplier", "Movement multiplier"
        }[(o - 96) % 7];

        int grade = (o - 103) / 7;
        // Example: ordinal 113 gives grade (113 - 103) / 7 = 1 and group start 96 + 2 * 7 = 110,
        // so its health slot is 113.
        int base = 96 + ((o - 96) / 7) * 7;
        double multiplier = resolved(Stat.values()[o], all[o], all);
        // Health uses the same group's health multiplier, is at least 1 and stays within range.
        // Grade 1 with multiplier 1 shows 150 HP.
        double maxHealth = GradePower.limit(Math.max(1, GradePower.raw(grade, 3)
                * resolved(Stat.values()[base + 3], all[base + 3], all)), 3);
        return switch ((o - 96) % 7) {
            case 0 -> "Drain: " + num(GradePower.raw(grade, 0) * multiplier) + " CE/s";
            case 1 -> "Death cooldown (seconds)";
            case 2 -> "Dismiss cooldown (seconds)";
            case 3 -> "Max health: " + num(maxHealth) + " HP";
            // Regen is the multiplier applied to the previewed max health.
            case 4 -> "Regen: " + num(maxHealth * multiplier) + " HP/s";
            case 5 -> "Attack damage: " + num(GradePower.limit(GradePower.raw(grade, 5) * multiplier, 5));
            case 6 -> "Move attribute: " + num(GradePower.limit(GradePower.raw(grade, 6) * multiplier, 6));
            default -> stat.label;
        };
    }

    /** The summary line, only when at least 44 units of room are available. */
    public static String summaryFit(int traitIx, int category, int grade, int line, int room) {
        // With less than 44 units of room the line is left empty.
        return room >= 44 ? summary(traitIx, category, grade, line) : "";
    }

    /** Summary lines for the Shikigami User grade page. */
    public static String summary(int traitIx, int category, int grade, int line) {
        if (traitIx == Trait.SHIKIGAMI_USER.ordinal() && category == 1) {
            if (line == 2) return "auto follows Base; right-click restores auto.";
            // Page grade 0 is the base page, so GRADES is clamped to 0..7.
            if (line == 0) return GRADES[Math.max(0, Math.min(7, grade))] + " | No max-CE or player-level scaling";
            // Page grade n uses GradePower grade n - 1. Special grade (7) shows armor 20, resist
            // (1 - 0.2) * 100 = 80% and tier 5.
            return grade == 0 ? "Base modifiers apply to every inheriting grade."
                    : "Armor " + num(GradePower.armor(grade - 1))
                            + " | Innate resist " + num((1.0 - GradePower.resistance(grade - 1)) * 100.0)
                            + "% | Tier " + GradePower.tier(grade - 1);
        }
        return "";
    }
}
