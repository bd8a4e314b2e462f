// Stand-in for the jujutsurebalanced mod's miscellaneous settings, kept in its common config file.
package com.jujutsurebalanced.data;

import net.minecraftforge.common.ForgeConfigSpec;

public final class MiscConfigManager {
    public static final ForgeConfigSpec SPEC;
    private static final MiscConfig CONFIG;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        CONFIG = new MiscConfig(builder.comment("Maximum cursed energy each eaten Sukuna finger adds")
                .defineInRange("sukuna_finger_ce_per_finger", 50.0, 0.0, 1.0E9));
        SPEC = builder.build();
    }

    public static MiscConfig getConfig() {
        return CONFIG;
    }

    public static final class MiscConfig {
        private final ForgeConfigSpec.DoubleValue sukunaFingerCePerFinger;

        private MiscConfig(ForgeConfigSpec.DoubleValue sukunaFingerCePerFinger) {
            this.sukunaFingerCePerFinger = sukunaFingerCePerFinger;
        }

        public double getSukunaFingerCePerFinger() {
            return sukunaFingerCePerFinger.get();
        }
    }
}
