package dev.raldator.fix;

import dev.raldator.Trait;
import dev.raldator.client.ClientTraitState;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;

public final class TraitVisualState {
	/**
	 * Finds the trait whose effect is this one and answers from client trait state; any other
	 * effect gives false.
	 */
	public static boolean has(LivingEntity e, MobEffect effect) {
		for (Trait t : Trait.values())
			if (t.effect.get() == effect)
				return ClientTraitState.has(e, t);
		return false;
	}
}
