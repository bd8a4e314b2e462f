package dev.raldator.fix;

import dev.raldator.BlackFlashChain;
import dev.raldator.TraitData;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Folds a trait's Black Flash bonus into the roll. */
public final class BlackFlashRoll {

    /**
     * Rescales a {@code [0,1)} roll toward 1 by the entity's Black Flash bonus, computing
     * {@code 1 - (1 - roll) / bonus}. A forced chain always returns 1.
     */
    public static double adjust(double roll, Entity entity) {
        if (BlackFlashChain.forced()) return 1.0;
        // Non-living entities get no bonus.
        double bonus = entity instanceof LivingEntity ? 1.0 + TraitData.bfBonus(entity) : 1.0;
        // Example: roll 0.6 with bfBonus 0.5 gives bonus 1.5 and 1 - 0.4 / 1.5 = 0.733. A bonus of
        // zero or less leaves the roll unchanged, so it is never lowered.
        return bonus > 1.0 ? 1.0 - ((1.0 - roll) / bonus) : roll;
    }
}
