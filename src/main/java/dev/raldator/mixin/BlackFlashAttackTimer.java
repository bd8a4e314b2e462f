/*
 * Accessor mixin giving a setter, jt$setAttackTimer, for the LivingEntity field f_20922_; a
 * LivingEntity is cast to this interface to call it.
 */
package dev.raldator.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = LivingEntity.class, remap = false)
public interface BlackFlashAttackTimer {
	@Accessor(value = "f_20922_", remap = false)
	void jt$setAttackTimer(int value);
}
