package dev.raldator.fix;

import dev.raldator.CustomTrait;
import dev.raldator.Trait;
import dev.raldator.TraitStore;

import java.util.Arrays;

import net.minecraftforge.event.entity.living.LivingDeathEvent;

/** Trait pool offered as Mollyanna death rewards: every trait whose mode is ON. */
public final class MollyannaRewards {

    /**
     * Static helpers only; never instantiated.
     */
    private MollyannaRewards() {}

    public static Trait[] enabledTraits(LivingDeathEvent event) {
        // Load the trait store first so the modes reflect the saved settings.
        TraitStore.ensureLoaded(event.getEntity().m_20194_());
        // Keeps the declared trait order. The result is empty when no trait has mode ON.
        return Arrays.stream(Trait.values())
                .filter(trait -> CustomTrait.mode(trait) == CustomTrait.ON)
                .toArray(Trait[]::new);
    }
}
