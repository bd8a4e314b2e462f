package dev.raldator;

import dev.raldator.fix.StatFix;
import dev.raldator.fix.TraitAuthority;
import dev.raldator.roll.NpcTraits;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Central access point for trait possession.
 *
 * Players store one boolean per trait in their persistent data; other
 * entities are looked up through NpcTraits.
 */
public final class TraitData {

    private TraitData() {}

    /**
     * Non-players are answered by NpcTraits. For players, a missing tag or key reads as false.
     */
    public static boolean has(Entity entity, Trait trait) {
        if (!(entity instanceof Player)) return NpcTraits.active(entity, trait);
        CompoundTag data = entity.getPersistentData();
        return data != null && data.m_128471_(trait.key);
    }

    public static void set(Entity entity, Trait trait, boolean value) {
        CompoundTag data = entity.getPersistentData();
        boolean had = data != null && data.m_128471_(trait.key);
        // A trait that cannot currently be gained is not granted here, while
        // an already-owned trait can still be cleared.
        if (value && !had && !CustomTrait.canGain(trait)) return;
        if (data != null) data.m_128379_(trait.key, value);
        // Runs on every write that passes the canGain check, including unchanged values and
        // entities with no persistent tag.
        TraitAuthority.written(entity, trait, value);
        // Only a false -> true transition counts as an activation.
        if (value && !had && entity instanceof ServerPlayer sp) {
            CustomTrait.activated(sp, trait);
        }
    }

    public static boolean hasAny(Entity entity) {
        for (Trait t : Trait.values()) if (has(entity, t)) return true;
        return false;
    }

    public static String bits(Entity entity) {
        StringBuilder sb = new StringBuilder();
        for (Trait t : Trait.values()) sb.append(has(entity, t) ? '1' : '0');
        return sb.toString();
    }

    /**
     * Apply a bit string with one '0'/'1' per trait in declaration order;
     * missing positions count as '0'.
     */
    public static void applyBits(Entity entity, String bits) {
        Trait[] all = Trait.values();
        // For players, traits whose custom mode is not ON keep their current
        // state instead of the one in the bit string.
        StringBuilder merged = new StringBuilder(bits);
        // Only ServerPlayer entities are merged. For example, bits "101" where trait 1 has a
        // nonzero mode and is owned becomes "111". Padding with '0' keeps setCharAt in range when
        // bits is shorter.
        if (entity instanceof ServerPlayer) {
            for (int i = 0; i < all.length; i++) {
                Trait t = all[i];
                if (CustomTrait.mode(t) != CustomTrait.ON) {
                    while (merged.length() <= i) merged.append('0');
                    merged.setCharAt(i, has(entity, t) ? '1' : '0');
                }
            }
        }
        String base = merged.toString();
        // Every trait is written, so traits past the end of the string are cleared. set can still
        // refuse a grant through canGain.
        for (int i = 0; i < all.length; i++) {
            set(entity, all[i], i < base.length() && base.charAt(i) == '1');
        }
        if (entity instanceof ServerPlayer sp) {
            // Fire the activation hook for every set trait whose custom mode is ON.
            for (int i = 0; i < all.length; i++) {
                if (i < base.length() && base.charAt(i) == '1'
                        && CustomTrait.mode(all[i]) == CustomTrait.ON) {
                    CustomTrait.activated(sp, all[i]);
                }
            }
            CustomTrait.drain(sp);
        }
    }

    /**
     * With no owned traits, product returns 1.0 and sum returns 0.0. Owned values 1.2 and 1.5 give
     * a product of 1.8.
     */
    private static double product(Entity entity, Stat stat) {
        double value = 1.0;
        for (Trait trait : Trait.values()) {
            if (has(entity, trait)) value *= ShikiHooks.eff(trait, stat, entity);
        }
        return value;
    }

    private static double sum(Entity entity, Stat stat) {
        double value = 0.0;
        for (Trait trait : Trait.values()) {
            if (has(entity, trait)) value += ShikiHooks.eff(trait, stat, entity);
        }
        return value;
    }

    /**
     * CE_MULT, PHYS, CT and FATIGUE stack by multiplying; CE_FLAT, HEALTH, BF and REGEN stack by
     * adding. Speed, RCT and applyCe go through StatFix.
     */
    public static double ceMult(Entity entity) { return product(entity, Stat.CE_MULT); }
    public static double ceFlat(Entity entity) { return sum(entity, Stat.CE_FLAT); }
    public static double healthBonus(Entity entity) { return sum(entity, Stat.HEALTH); }
    public static double bfBonus(Entity entity) { return sum(entity, Stat.BF); }
    public static double meleeMult(Entity entity) { return product(entity, Stat.PHYS); }
    public static double ctMult(Entity entity) { return product(entity, Stat.CT); }
    public static double regenBonus(Entity entity) { return sum(entity, Stat.REGEN); }
    public static double speedMult(Entity e) { return StatFix.speed(e); }
    public static double rctSpeed(Entity e) { return StatFix.rctSpeed(e); }
    public static double fatigueMult(Entity entity) { return product(entity, Stat.FATIGUE); }
    /**
     * True once any owned trait's effective value is at least 0.5.
     */
    public static boolean nightVision(Entity entity) {
        for (Trait trait : Trait.values()) {
            if (has(entity, trait)
                && ShikiHooks.eff(trait, Stat.NIGHT_VISION, entity) >= 0.5) {
                return true;
            }
        }
        return false;
    }

    public static double applyCe(Entity entity, double max) { return StatFix.applyCe(entity, max); }

    /** Raw product of the speed stat over owned traits. */
    public static double rawSpeedMult(Entity entity) {
        return product(entity, Stat.SPEED);
    }

    /** Raw product of the RCT stat over owned traits. */
    public static double rawRctSpeed(Entity entity) {
        return product(entity, Stat.RCT);
    }

    /**
     * Gives the trait's effect with infinite duration if it is missing. With
     * healIfHigher, the player is healed by the max health the effect added.
     */
    public static void grantEffect(Player player, Trait trait, boolean healIfHigher) {
        // An effect already present is left alone, so repeated calls never heal again.
        if (player.m_21023_(trait.effect.get())) return;
        float before = player.m_21233_();
        player.m_7292_(new MobEffectInstance(
            trait.effect.get(), -1, 0, false, false));
        float after = player.m_21233_();
        if (healIfHigher && after > before) {
            // The heal is capped at the new maximum. For example, going from 20 to 24 max at 15
            // health heals to 19.
            player.m_21153_(Math.min(after, player.m_21223_() + (after - before)));
        }
    }
}
