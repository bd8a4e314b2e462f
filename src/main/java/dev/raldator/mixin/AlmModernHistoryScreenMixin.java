/*
 * Adds a two-line tooltip to spin history rows that carry traits: the technique name, then Traits:
 * followed by the list joined with commas. The hover list is cleared at the head of m_88315_, set
 * by the head of drawRow for the row under the mouse, and drawn at the tail of m_88315_.
 */
package dev.raldator.mixin;

import com.jujutsualm.network.SpinHistorySyncPacket;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.jujutsualm.client.gui.SpinHistoryScreen", remap = false)
public abstract class AlmModernHistoryScreenMixin extends Screen {
	@Unique private List<Component> jt$modernHover;

	protected AlmModernHistoryScreenMixin(Component title) {
		super(title);
	}

	@Inject(method = "m_88315_", remap = false, at = @At("HEAD"), require = 1)
	private void modernClear(GuiGraphics graphics, int mouseX, int mouseY, float partial, CallbackInfo info) {
		jt$modernHover = null;
	}

	@Inject(method = "drawRow", remap = false, at = @At("HEAD"), require = 1)
	private void modernRow(GuiGraphics graphics, SpinHistorySyncPacket.Record record, int x, int y, int w,
			boolean selected, int mouseX, int mouseY, CallbackInfo info) {
		// This hit box is 22 pixels tall, y to y+21; rows with an empty trait list never set the
		// tooltip, and traits A and B give the line Traits: A, B.
		if (mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY < y + 22 && !record.traits.isEmpty())
			jt$modernHover = List.of(Component.m_237113_(record.techniqueName),
					Component.m_237113_("Traits: " + String.join(", ", record.traits)));
	}

	@Inject(method = "m_88315_", remap = false, at = @At("TAIL"), require = 1)
	private void modernTooltip(GuiGraphics graphics, int mouseX, int mouseY, float partial, CallbackInfo info) {
		if (jt$modernHover != null)
			graphics.m_280666_(f_96547_, jt$modernHover, mouseX, mouseY);
	}
}
