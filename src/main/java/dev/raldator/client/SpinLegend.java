/*
 * Hooks scroll, render and click events and acts only when the screen's class name matches ALM's
 * spin screen, so no compile-time reference is needed. A scroll moves the legend offset in
 * CustomTrait. Each frame draws a position label, then the reel effects. A click is consumed only
 * when the effects accept a skip.
 */
package dev.raldator.client;

import dev.raldator.CustomTrait;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Hooks into ALM's trait-spin screen: scrolls RaldaTor' jackpot legend, draws its scroll
 * position and the trait reel effects, and lets a click skip the effects.
 */
public final class SpinLegend {
    private SpinLegend() {}

    public static void register() {
        try {
            MinecraftForge.EVENT_BUS.addListener(SpinLegend::onScroll);
            MinecraftForge.EVENT_BUS.addListener(SpinLegend::onRender);
            MinecraftForge.EVENT_BUS.addListener(SpinLegend::onClick);
        } catch (Throwable ignored) {}
    }

    private static boolean spin(Screen screen) {
        return screen != null && screen.getClass().getName()
            .equals("com.jujutsualm.client.gui.CTSpinScreen");
    }

    public static void onScroll(ScreenEvent.MouseScrolled.Pre event) {
        if (!spin(event.getScreen()) || CustomTrait.legendTotal <= CustomTrait.legendVisible) return;
        // Up lowers the offset and down raises it by one entry; cancelling keeps the screen from
        // also scrolling.
        CustomTrait.legendScroll += event.getScrollDelta() > 0D ? -1 : 1;
        event.setCanceled(true);
    }

    public static void onRender(ScreenEvent.Render.Post event) {
        var screen = event.getScreen();
        if (!spin(screen)) return;

        CustomTrait.uiHeight = screen.f_96544_;
        int total = CustomTrait.legendTotal;
        int visible = CustomTrait.legendVisible;
        if (total > visible && visible > 0) {
            // With 5 visible rows and a 240-high screen the box is 78 high and the label is drawn
            // at y 144.
            int height = 14 + visible * 12 + 4;
            int x = screen.f_96543_ - 124 - 8;
            int y = screen.f_96544_ - height - 6;
            // The offset is zero-based and the label one-based.
            int first = CustomTrait.legendScroll + 1;
            int last = CustomTrait.legendScroll + visible;
            event.getGuiGraphics().m_280056_(screen.f_96547_,
                "Scroll: " + first + "-" + last + " of " + total,
                x, y - 12, 0xFFAAAAAA, false);
        }
        TraitSpinFx.frame(screen, event.getGuiGraphics());
    }

    public static void onClick(ScreenEvent.MouseButtonPressed.Pre event) {
        if (spin(event.getScreen()) && TraitSpinFx.skip()) event.setCanceled(true);
    }
}
