/*
 * Applies received trait data on the client. The six-argument receive stores custom trait names
 * and modes, and the commands when editable, then defers to the two-argument receive. That method
 * applies the values after passing them through ShikiPreview.accept and opens the editor when
 * asked. players opens a player list or refreshes the one already shown.
 */
package dev.raldator.client;

import dev.raldator.CustomTrait;
import dev.raldator.TraitValues;
import dev.raldator.fix.ShikiPreview;

import net.minecraft.client.Minecraft;

/**
 * Client-side packet handlers.
 */
public final class ClientHooks {

    private ClientHooks() {}

    public static void receive(boolean open, double[] v, String[] names, int[] modes,
                               boolean editable, String[] cmds) {
        CustomTrait.setNames(names);
        CustomTrait.setModes(modes);
        // Only an opening packet changes the editable flag, so an update keeps whatever an earlier
        // open set.
        if (open) CustomTrait.editable = editable;
        if (editable) CustomTrait.setCommands(cmds);
        receive(open, v);
    }

    public static void receive(boolean open, double[] v) {
        TraitValues.apply(ShikiPreview.accept(open, v));
        if (open) Minecraft.m_91087_().m_91152_(new TraitEditorScreen());
    }

    public static void players(boolean open, String[] data) {
        Minecraft mc = Minecraft.m_91087_();
        if (open) {
            mc.m_91152_(new PlayerListScreen(data));
        } else if (mc.f_91080_ instanceof PlayerListScreen) {
            ((PlayerListScreen) mc.f_91080_).update(data);
        }
    }
}
