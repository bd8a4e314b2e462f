/*
 * Builds the Forge config spec once in the static block: a top-level damage debug switch and a
 * black_flash_chain section of chain timing values, each with a default and an allowed range.
 * Getters read through safe, which returns the given default on any Throwable, and setChainEnabled
 * writes and saves the enabled flag.
 */
package dev.raldator;

import net.minecraftforge.common.ForgeConfigSpec;

public final class TraitConfig {

    public static final ForgeConfigSpec SPEC;

    private static final ForgeConfigSpec.BooleanValue DEBUG;

    // ---- Black Flash chaining -------------------------------------------------
    private static final ForgeConfigSpec.BooleanValue CHAIN_ENABLED;
    private static final ForgeConfigSpec.IntValue CHAIN_OPEN;
    private static final ForgeConfigSpec.IntValue CHAIN_START;
    private static final ForgeConfigSpec.IntValue CHAIN_STEP;
    private static final ForgeConfigSpec.IntValue CHAIN_MIN;
    private static final ForgeConfigSpec.IntValue CHAIN_HITS;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        DEBUG = b.comment("Show an action-bar line for every hit changed by a damage trait (physical / cursed energy, before and after).")
                 .define("debug_damage", false);

        // Push and pop nest these keys under black_flash_chain, while debug_damage stays
        // top-level.
        b.push("black_flash_chain");
        CHAIN_ENABLED = b.comment("Black Flash chaining: after a Black Flash you can chain more by landing a hit in a timing window that shrinks every time.")
                         .define("enabled", true);
        CHAIN_OPEN = b.comment("Ticks (20 = 1 second) after a Black Flash before the next timing window opens. Hits before it break the chain.")
                      .defineInRange("open_delay_ticks", 12, 4, 100);
        CHAIN_START = b.comment("Length in ticks of the window for the 2nd Black Flash of a chain.")
                       .defineInRange("start_window_ticks", 10, 1, 60);
        CHAIN_STEP = b.comment("How many ticks the window shrinks with every further Black Flash in the chain.")
                      .defineInRange("window_shrink_ticks", 1, 0, 10);
        CHAIN_MIN = b.comment("The window never gets shorter than this many ticks.")
                     .defineInRange("min_window_ticks", 2, 1, 20);
        CHAIN_HITS = b.comment("Black Flashes in a row that award the 'Blessed by the Sparks of Black' trait.")
                      .defineInRange("blessed_after_hits", 8, 1, 100);
        b.pop();
        SPEC = b.build();
    }

    private TraitConfig() {}

    // Fall back to the defaults when a config value cannot be read.
    public static boolean chainEnabled() { return safe(CHAIN_ENABLED, true); }
    /**
     * Each fallback equals the default passed to define, so a failed read behaves like an
     * untouched config; change both together.
     */
    public static int chainOpen() { return safe(CHAIN_OPEN, 12); }
    public static int chainStart() { return safe(CHAIN_START, 10); }
    public static int chainStep() { return safe(CHAIN_STEP, 1); }
    public static int chainMin() { return safe(CHAIN_MIN, 2); }
    public static int chainHits() { return safe(CHAIN_HITS, 8); }

    private static boolean safe(ForgeConfigSpec.BooleanValue value, boolean fallback) {
        try { return value.get(); } catch (Throwable t) { return fallback; }
    }

    /**
     * Any Throwable from get(), not just a specific exception, yields the fallback.
     */
    private static int safe(ForgeConfigSpec.IntValue value, int fallback) {
        try { return value.get(); } catch (Throwable t) { return fallback; }
    }

    /**
     * Same fallback pattern as safe, defaulting to false.
     */
    public static boolean debugDamage() {
        try { return DEBUG.get(); } catch (Throwable t) { return false; }
    }

    /** Trigger chance of a trait; a negative stat value means the fallback is used. */
    public static double chancePercent(Trait trait, double fallback) {
        // Example: a CHANCE stat of -1 returns the fallback, while 0 is kept and returned as 0.
        double percent = trait.get(Stat.CHANCE);
        return percent < 0 ? fallback : percent;
    }

    /**
     * save follows set so the change is written to the config file, not just held in memory.
     */
    public static void setChainEnabled(boolean on) {
        CHAIN_ENABLED.set(on);
        CHAIN_ENABLED.save();
    }
}
