// Stand-in for the jujutsualm mod's common config; only the six-eyes chance, in percent.
package com.jujutsualm.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class JujutsuAlmConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.DoubleValue SIX_EYES_CHANCE;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        SIX_EYES_CHANCE = builder.comment("Chance in percent that a spin awakens the Six Eyes").defineInRange("six_eyes_chance", 1.0, 0.0, 100.0);
        SPEC = builder.build();
    }
}
