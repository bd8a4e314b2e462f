/*
 * Holds a seven-column table of shikigami stat rows and derives tier, armor, resistance and scaled
 * values from it. Every lookup first clamps the grade into 0..6, so an out-of-range grade reads
 * the nearest end column.
 */
package dev.raldator.fix;

import dev.raldator.CustomTrait;

import net.minecraft.world.entity.ai.attributes.Attributes;

/** Per-grade shikigami stat rows, indexed by row and grade 0..6. */
public final class GradePower {

    private static final double[][] VALUES = {
            {5, 8, 12, 18, 25, 35, 50},
            {300, 300, 300, 300, 300, 300, 300},
            {150, 150, 150, 150, 150, 150, 150},
            {100, 150, 225, 300, 400, 500, 600},
            {0, 0, 0, 0, 0, 0, 0},
            {15, 25, 37.5, 50, 65, 85, 105.35},
            {0.42, 0.45, 0.48, 0.51, 0.54, 0.57, 0.60}
    };

    public static int grade(int grade) {
        return Math.max(0, Math.min(6, grade));
    }
    public static double raw(int grade, int row) {
        // Only the grade is clamped; a row outside the table throws
        // ArrayIndexOutOfBoundsException.
        return VALUES[row][grade(grade)];
    }
    public static int tier(int grade) {
        return new int[]{1, 2, 2, 3, 3, 4, 5}[grade(grade)];
    }
    public static double armor(int grade) {
        return new double[]{4, 6, 8, 10, 14, 17, 20}[grade(grade)];
    }
    public static double resistance(int grade) {
        // Row 3 at grade 6 (600) gives 1/(1+4) = 0.2; at grade 0 (100) it gives 1/(1+0.667), about
        // 0.6.
        return 1.0 / (1.0 + 4.0 * raw(grade, 3) / 600.0);
    }

    /** Clamps health, damage and movement rows to their attribute ranges. */
    public static double limit(double value, int row) {
        // Rows without a case pass through unclamped.
        return switch (row) {
            case 3 -> Attributes.f_22276_.m_6740_(value);
            case 5 -> Attributes.f_22281_.m_6740_(value);
            case 6 -> Attributes.f_22279_.m_6740_(value);
            default -> value;
        };
    }

    public static double scaled(int grade, int row) {
        // Custom scaling receives the clamped grade, and its result is then clamped to the row's
        // attribute range.
        return limit(CustomTrait.shikiScale(raw(grade, row), grade(grade), row), row);
    }
}
