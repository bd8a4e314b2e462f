/*
 * Intercepts three calls inside SpinTraits.apply. The technique apply still runs, and its result
 * is also passed to AlmModernCompat.applied; each trait roll is answered by
 * AlmModernCompat.nativeRoll instead of the trait's own roll; and the m_135988_ call on the
 * advancement tracker is answered by AlmModernCompat.awardNative. Each redirect uses require = 1,
 * so the mixin fails to apply if its call is not found.
 */
package dev.raldator.mixin;

import com.jujutsualm.data.SpinSettings;
import com.jujutsualm.network.CTSpinHelper;

import dev.raldator.compat.AlmModernCompat;

import java.util.Random;

import net.minecraft.advancements.Advancement;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "com.jujutsualm.data.SpinTraits", remap = false)
public class AlmModernTraitsMixin {
	@Redirect(method = "apply(Lnet/minecraft/server/level/ServerPlayer;ILjava/util/Random;Z)Lcom/jujutsualm/data/SpinTraits$Result;",
			at = @At(value = "INVOKE",
					target = "Lcom/jujutsualm/network/CTSpinHelper;applyCTToPlayer(Lnet/minecraft/server/level/ServerPlayer;IZ)Z"),
			remap = false, require = 1)
	private static boolean applied(ServerPlayer player, int techniqueId, boolean sixEyes) {
		boolean result = CTSpinHelper.applyCTToPlayer(player, techniqueId, sixEyes);
		// applied learns the outcome only after the apply has run, and the same value is returned,
		// so apply sees no change.
		AlmModernCompat.applied(player, techniqueId, result);
		return result;
	}

	@Redirect(method = "apply(Lnet/minecraft/server/level/ServerPlayer;ILjava/util/Random;Z)Lcom/jujutsualm/data/SpinTraits$Result;",
			at = @At(value = "INVOKE",
					target = "Lcom/jujutsualm/data/SpinSettings$Trait;roll(ILjava/util/Random;)Z"),
			remap = false, require = 1)
	private static boolean roll(SpinSettings.Trait trait, int guaranteed, Random random) {
		// The trait's own roll is never called; whether a trait lands depends only on nativeRoll.
		return AlmModernCompat.nativeRoll(trait, guaranteed, random);
	}

	@Redirect(method = "apply(Lnet/minecraft/server/level/ServerPlayer;ILjava/util/Random;Z)Lcom/jujutsualm/data/SpinTraits$Result;",
			at = @At(value = "INVOKE",
					target = "Lnet/minecraft/server/PlayerAdvancements;m_135988_(Lnet/minecraft/advancements/Advancement;Ljava/lang/String;)Z"),
			remap = false, require = 1)
	private static boolean award(PlayerAdvancements tracker, Advancement advancement, String criterion) {
		return AlmModernCompat.awardNative(tracker, advancement, criterion);
	}
}
