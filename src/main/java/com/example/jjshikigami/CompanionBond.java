package com.example.jjshikigami;

import dev.raldator.ShikiHooks;
import dev.raldator.fix.GradePower;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/**
 * A player's bond with their shikigami, kept in the player's persistent data under
 * jt_shikigami_bond: the seed of the bonded creature, the UUID of the active companion ("active")
 * and when it may return after resting.
 */
public final class CompanionBond {
    private static final String KEY = "jt_shikigami_bond";

    private CompanionBond() {}

    /** The live bond tag, created empty when missing; writes into it are kept. */
    public static CompoundTag get(Player player) {
        CompoundTag data = player.getPersistentData();
        if (!(data.m_128423_(KEY) instanceof CompoundTag)) data.m_128365_(KEY, new CompoundTag());
        return data.m_128469_(KEY);
    }

    /** The bond as stored, or an empty tag that is not kept. */
    private static CompoundTag peek(Player player) {
        return player.getPersistentData().m_128469_(KEY);
    }

    /** Gives a bond its creature seed once, so every summon brings back the same creature. */
    public static void ensure(Player player) {
        CompoundTag bond = get(player);
        if (!bond.m_128441_("seed")) bond.m_128405_("seed", player.m_217043_().m_188502_());
    }

    public static boolean matches(Player player, ShikigamiEntity active) {
        CompoundTag bond = peek(player);
        return bond.m_128441_("active") && bond.m_128342_("active").equals(active.m_20148_());
    }

    /**
     * Rests the bonded companion: it may return after the grade's death or dismiss cooldown
     * (GradePower rows 1 and 2, in seconds). Other companions leave no trace.
     */
    public static void rest(Player player, ShikigamiEntity active, boolean died) {
        if (!matches(player, active)) return;
        get(player).m_128356_("rest_until",
                now(player) + (long) (GradePower.raw(ShikiHooks.gradeOf(player), died ? 1 : 2) * 20.0D));
    }

    public static long now(Player player) {
        return player.m_9236_().m_46467_();
    }

    /** Ticks until the rested companion may return, 0 when it may. */
    public static long remaining(Player player) {
        return Math.max(0L, peek(player).m_128454_("rest_until") - now(player));
    }

    /** Drops the bond: the next summon is a new creature with no cooldown. */
    public static void clear(Player player) {
        player.getPersistentData().m_128473_(KEY);
    }
}
