package com.obsadex.mollyanna.projection;

/**
 * Numbers of the projection suite: the frame tiers' dodge factors and the carry of her grab.
 */
public final class SuiteRules {
    /** Highest frame tier; higher tiers count as this one, negative ones as 0. */
    public static final int MAX_FRAME = 3;

    private SuiteRules() {}

    /** Dodge pace factor: 1 at tier 0, 20 % more per tier, 1.6 at tier 3. */
    public static double frameSpeed(int frame) { return 1.0 + 0.2 * tier(frame); }

    /**
     * Recharge rate factor, which divides the recharge ticks: 1 at tier 0, 25 % more per tier. E.g.
     * rank 0's 80 ticks become 64 at tier 1 and 46 at tier 3.
     */
    public static double frameRecharge(int frame) { return 1.0 + 0.25 * tier(frame); }

    private static int tier(int frame) { return Math.max(0, Math.min(MAX_FRAME, frame)); }

    /**
     * Offset {x, y, z} of the seized victim from her feet on carry tick holdTicks (1 to 12). It is
     * held ahead of her along yaw (atan2(-dx, dz) in degrees, so yaw 0 is +z and 90 is -x) and
     * lifted, easing out, to 1.2 blocks over the first 6 ticks, then kept there until the throw.
     * The reach is 1.5 times her half width (0.3) plus the victim's, so their boxes stay apart
     * sideways at any yaw. E.g. a 0.6 wide victim at yaw 0 sits at (0, 1.2, 0.9) from tick 6.
     */
    public static double[] seizeHold(int holdTicks, float yaw, float victimWidth) {
        double lift = Math.min(1.0, Math.max(1, holdTicks) / 6.0);
        double reach = 1.5 * (0.3 + victimWidth / 2.0), heading = Math.toRadians(yaw);
        return new double[]{-Math.sin(heading) * reach, 1.2 * lift * (2.0 - lift), Math.cos(heading) * reach};
    }
}
