/*
 * Shortens spin-history rows whose technique name carries a [Traits: ...] suffix and shows the
 * full name as a tooltip when such a row is hovered. The head of m_88315_ clears the hover text;
 * the head of drawRow records the full name, picks a shorter one and swaps it into the record, and
 * the return of drawRow puts the full name back. At the tail of m_88315_ the hovered full name, if
 * any, is drawn.
 */
package dev.raldator.mixin;

import com.jujutsualm.network.SpinHistorySyncPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.jujutsualm.client.gui.SpinHistoryScreen", remap = false)
public abstract class AlmHistoryScreenMixin extends Screen {
	@Unique private String jt$full;
	@Unique private String jt$hover;

	protected AlmHistoryScreenMixin(Component title) {
		super(title);
	}

	@Inject(method = "m_88315_", at = @At("HEAD"), remap = false)
	private void clear(GuiGraphics graphics, int mouseX, int mouseY, float partial, CallbackInfo info) {
		jt$hover = null;
	}

	// Shortens names with traits to fit the row; the full name is kept for the tooltip and restored afterwards.
	@Inject(method = "drawRow", at = @At("HEAD"), remap = false)
	private void row(GuiGraphics graphics, SpinHistorySyncPacket.Record record, int x, int y, int w,
			boolean selected, int mouseX, int mouseY, CallbackInfo info) {
		jt$full = record.techniqueName;
		// Names without the suffix are drawn untouched; jt$full is still set first, so restore
		// writes back the same value.
		if (jt$full == null || !jt$full.contains(" [Traits: ")) return;
		// The hit box spans the row width inclusive and 20 pixels down, from y to y+19.
		if (mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY < y + 20) jt$hover = jt$full;
		String spin = record.spinType == null ? "Regular" : record.spinType;
		// Room is the row width minus 30, minus the spin label's width, minus 60 more for six-eyes
		// rows, but never under 24; for example w 300, label 40, six eyes gives 300-30-40-60 =
		// 170.
		int limit = Math.max(24, w - 30 - f_96547_.m_92895_(spin) - (record.sixEyes ? 60 : 0));
		String shown = jt$full;
		if (f_96547_.m_92895_(shown) > limit) {
			String base = jt$full.substring(0, jt$full.indexOf(" [Traits: "));
			String fit = base + " [Traits: hover]";
			// Characters are cut from the end of base plus " [Traits: hover]" until it fits with
			// the ellipsis, stopping at one character so very narrow rows still show something.
			while (fit.length() > 1 && f_96547_.m_92895_(fit + "...") > limit)
				fit = fit.substring(0, fit.length() - 1);
			shown = fit + "...";
		}
		record.techniqueName = shown;
	}

	@Inject(method = "drawRow", at = @At("RETURN"), remap = false)
	private void restore(GuiGraphics graphics, SpinHistorySyncPacket.Record record, int x, int y, int w,
			boolean selected, int mouseX, int mouseY, CallbackInfo info) {
		record.techniqueName = jt$full;
	}

	@Inject(method = "m_88315_", at = @At("TAIL"), remap = false)
	private void tooltip(GuiGraphics graphics, int mouseX, int mouseY, float partial, CallbackInfo info) {
		if (jt$hover != null)
			graphics.m_280557_(f_96547_, Component.m_237113_(jt$hover), mouseX, mouseY);
	}
}
