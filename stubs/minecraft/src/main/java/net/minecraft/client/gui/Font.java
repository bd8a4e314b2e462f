// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.Font (text measuring); only the members the mods call.
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;

/** Measures text with the same AWT face GuiGraphics draws it with, in GUI units; '§' codes take no width. */
public class Font {
    static final java.awt.Font FACE = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);
    static final FontRenderContext FRC = new FontRenderContext(null, true, true);
    public final int f_92710_ = 9;

    public int m_92895_(String text) {
        String plain = strip(text);
        return plain.isEmpty() ? 0 : (int) Math.ceil(FACE.getStringBounds(plain, FRC).getWidth());
    }

    static String strip(String text) {
        return text == null ? "" : text.replaceAll("§.?", "");
    }
}
