/*
 * Pure arithmetic for dodging. It prices rank allocations across four upgrade tracks, checks them
 * against a capacity, derives timing stats, and shapes the motion curve. stats feeds covered and
 * step, which spread the dodge distance over its travel ticks.
 */
package com.obsadex.mollyanna.defense;

import com.obsadex.mollyanna.projection.SuiteRules;

public final class DodgeRules {
    public static final int CAPACITY = 30;
    public static final int TRACKS = 4;
    public static final int CHARGES = 2;
    public static final String[] NAMES = {"Recharge", "Distance", "Speed", "iFrames"};
    public record Stats(int recharge, double distance, int travel, int immunity, double pace) {
        /**
         * The action lasts for the longer of travel and immunity, plus two ticks.
         */
        public int actionTicks() { return Math.max(travel, immunity) + 2; }
    }

    /**
     * Gives the total cost of one track at the given rank: 1 per rank up to rank 4, then 2 per
     * rank up to rank 8, then 4 per rank. For example, rank 6 costs 8 and rank 10 costs 20.
     */
    public static int cost(int rank) { return rank <= 4 ? rank : rank <= 8 ? 4 + (rank - 4) * 2 : 12 + (rank - 8) * 4; }
    public static int allocated(int[] ranks) { int total = 0; for (int rank : ranks) total += cost(rank); return total; }
    public static boolean valid(int[] ranks, int capacity) {
        // Ranks must be 0..10 because stats indexes an 11-entry immunity table with r[3].
        if (ranks.length != TRACKS || capacity < 0 || capacity > 45) return false;
        for (int rank : ranks) if (rank < 0 || rank > 10) return false;
        return allocated(ranks) <= capacity;
    }

    public static Stats stats(int[] r) { return stats(r, 0); }

    public static Stats stats(int[] r, int frame) {
        double distance = 4.0 + 1.2 * r[1];
        double pace = (0.85 + 0.125 * r[2])
                * SuiteRules.frameSpeed(frame);
        // At rank 0 the base is 80 ticks, and each recharge rank removes 6 before the frame
        // divisor is applied.
        int recharge = (int)Math.round((80 - r[0] * 6)
                / SuiteRules.frameRecharge(frame));
        int immunity = new int[]{2, 3, 4, 5, 6, 8, 9, 11, 12, 14, 16}[r[3]];
        // The 1e-9 stops an exact quotient from rounding up through float error. With pace 1.0,
        // distance 4.0 gives 4 ticks and distance 5.2 gives 6.
        int travel = (int)Math.ceil(distance / pace - 1e-9);
        return new Stats(recharge, distance, travel, immunity, pace);
    }

    // Normalised distance covered at progress x: speed-up, steady cruise, then ease-out.
    private static double integrated(double x) {
        x = Math.max(0.0, Math.min(1.0, x));
        // The three pieces meet with matching value and slope. At x = 0.18 both sides give 0.171
        // and a slope of 1.22, and at x = 0.65 both give 0.7444. integrated(1.0) comes to about
        // 1.035.
        if (x < 0.18) return 0.68 * x + 1.5 * x * x;
        if (x < 0.65) return 0.171 + 1.22 * (x - 0.18);
        double y = x - 0.65;
        return 0.171 + 0.5733999999999999 + 1.22 * y - 1.1142857142857143 * y * y;
    }

    public static double covered(Stats stats, double age) {
        // Progress is age times pace over distance, clamped to 1. Dividing by integrated(1.0)
        // makes full progress land exactly on stats.distance.
        return stats.distance * integrated(age * stats.pace / stats.distance) / integrated(1.0);
    }

    public static double step(Stats stats, int age) {
        // Ticks outside [0, travel) move nothing. Summing the steps for ticks 0 to travel-1 gives
        // covered(travel), which is the full distance because travel is at least distance/pace.
        if (age < 0 || age >= stats.travel) return 0.0;
        return covered(stats, age + 1) - covered(stats, age);
    }

    public static float animationTick(float age, int travel) {
        // Over the travel time the animation runs from 0 to 7, then advances one unit per tick up
        // to 15. For example, with travel 6, age 3 gives 3.5 and age 10 gives 11.
        return age <= travel ? Math.max(0f, age) * 7f / travel : Math.min(15f, 7f + (age - travel));
    }
    private DodgeRules() {}
}
