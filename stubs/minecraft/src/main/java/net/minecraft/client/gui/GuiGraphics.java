// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.GuiGraphics (GUI drawing); only the members the mods call.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;

/**
 * Draws straight into an image, {@code scale} pixels per GUI unit, through the current pose
 * (its x/y translation and scale; depth is ignored). Nothing is batched.
 */
public class GuiGraphics {
    private final BufferedImage image;
    private final Graphics2D g;
    private final int scale;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(BufferedImage image, int scale) {
        this.image = image; this.scale = scale;
        this.g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g.setFont(Font.FACE);
    }

    public PoseStack m_280168_() { return pose; }

    /** Drawing is immediate, so there is no pending batch to flush. */
    public void m_280262_() {}

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        apply();
        g.setColor(new Color(color, true));
        g.fill(rect(x1, y1, x2, y2));
    }

    /** fillGradient: top edge {@code from}, bottom edge {@code to}. */
    public void m_280024_(int x1, int y1, int x2, int y2, int from, int to) {
        apply();
        g.setPaint(new GradientPaint(0, Math.min(y1, y2), new Color(from, true), 0, Math.max(y1, y2), new Color(to, true)));
        g.fill(rect(x1, y1, x2, y2));
    }

    /** Returns the x just past the text (and its shadow). A colour with no alpha bits is opaque. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        String plain = Font.strip(text);
        apply();
        if (shadow) {
            g.setColor(new Color((color & 0xFCFCFC) >> 2 | color & 0xFF000000, true));
            g.drawString(plain, x + 1f, y + 8f);
        }
        g.setColor(new Color(color, true));
        g.drawString(plain, (float) x, y + 7f);
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }

    /** renderTooltip: the text on a single line ('\n' does not break it). */
    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
        m_280666_(font, List.of(text), mouseX, mouseY);
    }

    /** renderComponentTooltip: one tooltip box beside the mouse, kept on screen, a line per component. */
    public void m_280666_(Font font, List<Component> text, int mouseX, int mouseY) {
        String[] lines = text.stream().map(Component::getString).toArray(String[]::new);
        int w = 0;
        for (String line : lines) w = Math.max(w, font.m_92895_(line));
        int h = lines.length == 1 ? 8 : 10 + (lines.length - 1) * 10;
        int x = mouseX + 12, y = mouseY - 12;
        if (x + w > image.getWidth() / scale) x = Math.max(4, mouseX - 16 - w);
        if (y + h + 6 > image.getHeight() / scale) y = image.getHeight() / scale - h - 6;
        y = Math.max(6, y);
        int bg = 0xF0100010;
        m_280509_(x - 3, y - 4, x + w + 3, y - 3, bg);
        m_280509_(x - 3, y + h + 3, x + w + 3, y + h + 4, bg);
        m_280509_(x - 3, y - 3, x + w + 3, y + h + 3, bg);
        m_280509_(x - 4, y - 3, x - 3, y + h + 3, bg);
        m_280509_(x + w + 3, y - 3, x + w + 4, y + h + 3, bg);
        m_280024_(x - 3, y - 2, x - 2, y + h + 2, 0x505000FF, 0x5028007F);
        m_280024_(x + w + 2, y - 2, x + w + 3, y + h + 2, 0x505000FF, 0x5028007F);
        m_280509_(x - 3, y - 3, x + w + 3, y - 2, 0x505000FF);
        m_280509_(x - 3, y + h + 2, x + w + 3, y + h + 3, 0x5028007F);
        for (int i = 0; i < lines.length; i++)
            m_280056_(font, lines[i], x, y + i * 10 + (i > 0 ? 2 : 0), 0xFFFFFFFF, true);
    }

    private void apply() {
        Matrix4f m = pose.m_85850_().m_252922_();
        AffineTransform t = AffineTransform.getScaleInstance(scale, scale);
        t.concatenate(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        g.setTransform(t);
    }

    private static Rectangle2D rect(int x1, int y1, int x2, int y2) {
        return new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }
}
