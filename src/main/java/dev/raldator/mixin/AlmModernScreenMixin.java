/*
 * Adjusts the spin screen: while RollPresentation.pending() is true the result chat message is
 * withheld, and the legend drawn by drawRarityLegend and m_6050_ leaves out traits for which
 * AlmModernCompat.nativeOnly is true.
 */
package dev.raldator.mixin;

import com.jujutsualm.client.ClientCTConfig;
import com.jujutsualm.data.SpinSettings;

import dev.raldator.client.RollPresentation;
import dev.raldator.compat.AlmModernCompat;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.jujutsualm.client.gui.CTSpinScreen", remap = false)
public class AlmModernScreenMixin {
	@Shadow private boolean resultMessageShown;

	@Inject(method = "showResultMessage", remap = false, at = @At("HEAD"), cancellable = true, require = 1)
	private void deferChat(CallbackInfo info) {
		if (RollPresentation.pending()) {
			// The flag is set as though the message had been shown, even though the cancelled body
			// sends nothing.
			resultMessageShown = true;
			info.cancel();
		}
	}

	@Redirect(method = {"drawRarityLegend", "m_6050_"}, remap = false, require = 1,
			at = @At(value = "INVOKE", target = "Lcom/jujutsualm/client/ClientCTConfig;getSpinTraits()Ljava/util/List;"))
	private List<SpinSettings.Trait> nativeLegend() {
		// A new filtered list is built on each call; the config's own list is not changed.
		return ClientCTConfig.getSpinTraits().stream()
				.filter(trait -> !AlmModernCompat.nativeOnly(trait))
				.toList();
	}
}
