package dev.raldator.fix;

import dev.raldator.ShikiHooks;
import dev.raldator.Stat;
import dev.raldator.Trait;
import dev.raldator.TraitStore;

import net.minecraft.nbt.CompoundTag;

/**
 * Companion grade switches for {@link Stat}. A sentinel means “inherit the base default”, so a
 * later change to the base carries over to every inheriting grade.
 */
public final class GradeValues {

    /** Finite sentinel stored for a value that inherits its base. */
    public static final double INHERIT = -1.0e100;

    public static boolean grade(Stat stat) {
        int o = stat.ordinal();
        // Ordinals 0..11 and 96..102 are the base slots. Every other ordinal is a grade value that
        // can inherit.
        return (o >= 12 && o < 96) || o >= 103;
    }

    public static boolean inherit(double value) {
        return value == INHERIT;
    }

    /**
     * Volatile so a revision bump is seen by threads that compare cached revisions.
     */
    private static volatile long revision = 1L;

    /** Current grade value revision; bumped by {@link #changed()}. */
    public static long revision() {
        return revision;
    }

    public static void changed() {
        revision++;
    }

    public static double clamp(Stat stat, double value) {
        // The sentinel skips the base clamp and is stored unchanged.
        return grade(stat) && inherit(value) ? value : stat.baseClamp(value);
    }

    public static double adjust(Stat stat, double value, int clicks) {
        // Stepping an inherited value starts from 1 for MULT stats and 0 otherwise, so the result
        // becomes explicit.
        if (inherit(value)) value = stat.kind == Stat.Kind.MULT ? 1 : 0;
        return stat.baseAdjust(value, clicks);
    }

    public static String format(Stat stat, double value) {
        return grade(stat) && inherit(value) ? "Base" : stat.baseFormat(value);
    }

    public static String editText(Stat stat, double value) {
        // An inherited grade opens with empty edit text.
        return grade(stat) && inherit(value) ? "" : stat.baseEditText(value);
    }

    public static double parse(Stat stat, String raw) {
        // Input is trimmed and case-insensitive, so " BASE " becomes INHERIT. Non-grade stats
        // never accept it.
        return grade(stat) && raw.trim().equalsIgnoreCase("base") ? INHERIT : stat.baseParse(raw);
    }

    /** Default of the base slot that a grade stat inherits from. */
    public static double baseDefault(Trait trait, Stat stat) {
        int o = stat.ordinal();
        // Example: ordinal 30 inherits from base stat 30 % 12 = 6. Ordinal 110 inherits from
        // shikigami slot (110 - 96) % 7 = 0.
        return o < 96 ? trait.def(Stat.values()[o % 12]) : ShikiHooks.defSlot((o - 96) % 7);
    }

    /** Before format 3, turns every missing or default-valued grade entry into Base. */
    public static void migrate(TraitStore store, CompoundTag tag) {
        // Stores at format 3 or later are left alone, so the migration runs once.
        if (tag.m_128451_("jt_format") >= 3) return;
        for (Trait trait : Trait.values()) for (Stat stat : Stat.values()) if (grade(stat)) {
            int i = trait.ordinal() * Stat.COUNT + stat.ordinal();
            // Values within 1e-9 of the base default count as defaults, absorbing floating-point
            // drift.
            if (!tag.m_128441_(trait.id + "." + stat.key)
                    || Math.abs(store.flat[i] - baseDefault(trait, stat)) <= 1.0e-9) store.flat[i] = INHERIT;
        }
        store.m_77762_();
    }
}
