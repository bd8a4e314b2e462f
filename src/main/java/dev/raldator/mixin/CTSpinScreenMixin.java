package dev.raldator.mixin;

import dev.raldator.CustomTrait;
import dev.raldator.Stat;
import dev.raldator.Trait;
import dev.raldator.compat.AlmCompat;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws this mod's trait legend on ALM's spin screen: the traits that are on, with their roll
 * chance, in a 124-wide box at the right edge above the bottom. SpinLegend scrolls it and puts its
 * "Scroll: a-b of n" label just above this box.
 */
@Mixin(targets = "com.jujutsualm.client.gui.CTSpinScreen", remap = false)
public abstract class CTSpinScreenMixin extends Screen {

    protected CTSpinScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "m_88315_", at = @At("TAIL"), remap = false)
    private void jt$legend(GuiGraphics g, int mouseX, int mouseY, float partial, CallbackInfo info) {
        // legend() sizes its rows from the height, so it is set before the call.
        CustomTrait.uiHeight = f_96544_;
        Trait[] rows = CustomTrait.legend();
        if (rows.length == 0) return;
        // Same box as SpinLegend's label expects: 14 header + 12 per row + 4, 6 above the bottom.
        int h = 14 + rows.length * 12 + 4;
        int x = f_96543_ - 124 - 8;
        int y = f_96544_ - h - 6;
        g.m_280509_(x, y, x + 124, y + h, 0xC0101018);
        g.m_280509_(x, y, x + 124, y + 1, 0xFFFFC857);
        g.m_280056_(f_96547_, "Traits", x + 4, y + 4, 0xFFFFC857, false);
        double fallback = jt$fallback();
        for (int i = 0; i < rows.length; i++) {
            Trait t = rows[i];
            int ry = y + 14 + i * 12;
            String chance = Stat.CHANCE.baseFormat(CustomTrait.spinChance(t, fallback));
            int cw = f_96547_.m_92895_(chance);
            g.m_280509_(x + 4, ry + 2, x + 10, ry + 8, 0xFF000000 | t.color);
            g.m_280056_(f_96547_, jt$fit(t.display, 124 - 14 - cw - 8), x + 14, ry + 1, 0xFFE8E8F0, false);
            g.m_280056_(f_96547_, chance, x + 124 - 4 - cw, ry + 1, 0xFFAAAAAA, false);
        }
    }

    /** The chance a trait with a negative chance falls back to, as the roll computes it. */
    @Unique
    private static double jt$fallback() {
        try {
            return AlmCompat.sixEyesChancePercent();
        } catch (Throwable unreadable) {
            // ALM's settings are not readable on this client; the roll's own default is 1.
            return 1;
        }
    }

    /** Cuts the text one character at a time until it fits with "...". */
    @Unique
    private String jt$fit(String text, int width) {
        if (f_96547_.m_92895_(text) <= width) return text;
        String out = text;
        while (out.length() > 1 && f_96547_.m_92895_(out + "...") > width) out = out.substring(0, out.length() - 1);
        return out + "...";
    }
}
