/*
 * Hooks CTSpinHelper.recordSpin in three places. At the head it hands the player, entry, trait
 * result and spin type to AlmModernCompat.capture. The inner CTSpinHistory.recordSpin write is
 * skipped when AlmModernCompat.matches(player, techniqueId) holds, and at return TraitRolls.start
 * runs for the player under that same check. A matching spin is thus captured, kept out of history
 * here and followed by a trait roll start.
 */
package dev.raldator.mixin;

import com.jujutsualm.data.CTEntry;
import com.jujutsualm.data.SpinTraits;
import com.jujutsualm.network.CTSpinHistory;

import dev.raldator.compat.AlmModernCompat;
import dev.raldator.roll.TraitRolls;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.jujutsualm.network.CTSpinHelper", remap = false)
public class AlmModernHistoryMixin {
	@Inject(method = "recordSpin", remap = false, at = @At("HEAD"), require = 1)
	private static void capture(ServerPlayer player, CTEntry entry, SpinTraits.Result traits,
			String spinType, CallbackInfo info) {
		AlmModernCompat.capture(player, entry, traits, spinType);
	}

	@Redirect(method = "recordSpin", remap = false, at = @At(value = "INVOKE",
			target = "Lcom/jujutsualm/network/CTSpinHistory;recordSpin(Ljava/lang/String;Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;ZLjava/lang/String;Ljava/util/List;)V"),
			require = 1)
	private static void defer(String uuid, String playerName, int techniqueId, String techniqueName,
			String rarity, boolean sixEyes, String kind, List<String> traits,
			ServerPlayer player, CTEntry entry, SpinTraits.Result result, String spinType) {
		// Redirect handlers get the enclosing method's arguments after the call's own, which is
		// how player is available here.
		if (!AlmModernCompat.matches(player, techniqueId))
			CTSpinHistory.recordSpin(uuid, playerName, techniqueId, techniqueName, rarity, sixEyes, kind, traits);
	}

	@Inject(method = "recordSpin", remap = false, at = @At("RETURN"), require = 1)
	private static void start(ServerPlayer player, CTEntry entry, SpinTraits.Result result,
			String spinType, CallbackInfo info) {
		if (AlmModernCompat.matches(player, entry.getTechniqueId()))
			TraitRolls.start(player);
	}
}
