package dev.raldator;

import com.example.jjshikigami.JJVars;

import dev.raldator.fix.GradePower;
import dev.raldator.fix.GradeValues;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Grade rules: a player's grade, trait stats per grade, and the shikigami values that Shikigami
 * User holds in Stat ordinals 96..151. Grades run 0 (Grade 4) to 6 (Special grade); a grade value
 * left at Base (GradeValues.INHERIT) uses its base value.
 */
public final class ShikiHooks {
    /** Player levels per grade step: level 0 is Grade 4, level 60 and above Special grade. */
    private static final double LEVELS_PER_GRADE = 10.0D;

    private ShikiHooks() {}

    /**
     * A trait's base stat (0..11) as it applies to this entity: for a player, the copy for the
     * player's grade (ordinal 12 + grade * 12 + stat) unless that inherits; otherwise the base.
     */
    public static double eff(Trait trait, Stat stat, Entity entity) {
        int o = stat.ordinal();
        if (o >= 12 || !(entity instanceof Player player)) return trait.get(stat);
        double v = trait.get(Stat.values()[12 + gradeOf(player) * 12 + o]);
        return GradeValues.inherit(v) ? trait.get(stat) : v;
    }

    /** Shikigami slot 0..6 for a grade: ordinal 103 + grade * 7 + slot, or base ordinal 96 + slot. */
    private static double slot(int grade, int slot) {
        double v = Trait.SHIKIGAMI_USER.get(Stat.values()[103 + GradePower.grade(grade) * 7 + slot]);
        return GradeValues.inherit(v) ? Trait.SHIKIGAMI_USER.get(Stat.values()[96 + slot]) : v;
    }

    /** ini times the grade's multiplier of slot kind (0 drain, 3 health, 5 damage, 6 movement). */
    public static double scale(double ini, int grade, int kind) {
        return ini * slot(grade, kind);
    }

    /** Regeneration per second: ini (the max health) times the grade's slot 4 fraction. */
    public static float regen(float ini, int grade) {
        return (float) (ini * slot(grade, 4));
    }

    /** The grade's death (slot 1) or dismiss (slot 2) cooldown, seconds to ticks. */
    public static int respawnTicks(int grade, boolean died) {
        return (int) Math.round(Math.max(0.0D, slot(grade, died ? 1 : 2)) * 20.0D);
    }

    public static int gradeOf(Player player) {
        return GradePower.grade((int) (JJVars.level(player) / LEVELS_PER_GRADE));
    }

    /** Packs the owner's grade and whole level as level * 8 + grade; e.g. level 23 at grade 2 gives 186. */
    public static int encodeFor(Player owner, double level) {
        int whole = (int) Math.max(0.0D, Math.min((Integer.MAX_VALUE - 7) / 8, Math.floor(level)));
        return whole * 8 + gradeOf(owner);
    }

    public static int encGrade(double packed) {
        return GradePower.grade((int) Math.floorMod((long) packed, 8L));
    }

    public static double encLevel(double packed) {
        return Math.floorDiv((long) packed, 8L);
    }

    /**
     * Default of shikigami base slot 0..6: the cooldowns (1, 2) are GradePower's seconds, regen (4)
     * is 1% of max health per second, and the multipliers are 1.
     */
    public static double defSlot(int slot) {
        return switch (slot) {
            case 1, 2 -> GradePower.raw(0, slot);
            case 4 -> 0.01D;
            default -> 1.0D;
        };
    }
}
