/*
 * Draws a timed animation for one trait on a GuiGraphics. draw(g, tid, t, a) picks a scene by
 * trait id and falls back to a generic burst in the trait's color for any other id. Each scene
 * works out every position, fade and growth from the tick t, and gets its noise from hash() and
 * from Random instances with fixed or tick-based seeds, so the same t gives the same picture. All
 * shapes go through line, ring, disc and arc, which stamp small squares with rect; rect and text
 * add the shX/shY offsets that shake() writes. Sounds fire through at(), which reads the
 * lastT..curT window, and W, H, u and font must be set before any drawing.
 */
package dev.raldator.client;

import dev.raldator.Trait;

import java.util.ArrayDeque;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;

/**
 * Per-trait cinematic presentations for the roulette (client side).
 *
 * Everything is drawn from filled rectangles: lines, rings and discs are
 * stamped from them, and overlays get ±10px margins around the screen.
 */
public final class TraitSpinFx {
    private TraitSpinFx() {}
    private static final int D = 112;
    private static final ArrayDeque<Integer> QUEUE = new ArrayDeque<>();
    private static int lastTick = -1; private static boolean played = false;
    private static int active = -1; private static long startNs = 0;
    /**
     * at() tests the window (lastT, curT]. shX and shY are pixel offsets added by rect and text,
     * and they keep their value until the next shake call. u multiplies sizes and stroke widths so
     * scenes scale together.
     */
    public static float lastT = 0, curT = 0, shX = 0, shY = 0, u = 1;  // u = UI units
    /**
     * text() and title() measure and draw with font. W and H bound every overlay and set most
     * scene centres, for example W / 2f and H * .42f.
     */
    public static Font font; public static int W, H;

    private static Object field(Object o, String n) {
        try { var f = o.getClass().getDeclaredField(n); f.setAccessible(true); return f.get(o); }
        catch (Throwable t) { return null; } }
    private static void setInt(Object o, String n, int v) {
        try { var f = o.getClass().getDeclaredField(n); f.setAccessible(true); f.setInt(o, v); }
        catch (Throwable ignored) {} }
    private static int intOf(Object o, String n) { var v = field(o, n); return v instanceof Number num ? num.intValue() : 0; }
    private static boolean boolOf(Object o, String n) { var v = field(o, n); return v instanceof Boolean b && b; }
    private static float floatOf(Object o, String n) { var v = field(o, n); return v instanceof Number num ? num.floatValue() : 0f; }

    /** Currently always false. */
    public static boolean skip() { return false; }

    /** Per-frame hook; currently does nothing. */
    public static void frame(Screen screen, GuiGraphics g) {}

    /**
     * True only when tick lies in (lastT, curT], so a sound keyed to a tick plays on the single
     * frame whose window crosses it, even when frames skip ticks. Example: lastT 29.6 and curT
     * 30.1 make at(30) true; a next window of (30.1, 30.7] makes it false.
     */
    private static boolean at(int tick) { return lastT < tick && tick <= curT; }
    /**
     * Passes p and v, together with a fixed SoundEvents constant, to SimpleSoundInstance.m_119755_
     * and hands the result on through the Minecraft chain. Any Throwable is caught, so a failing
     * sound call never stops the frame from drawing.
     */
    private static void ping(float p, float v) { try { Minecraft.m_91087_().m_91106_().m_120367_(
            SimpleSoundInstance.m_119755_(SoundEvents.f_144243_, p, v)); } catch (Throwable ignored) {} }
    /**
     * Same pattern as ping, with a different SoundEvents constant.
     */
    private static void thud(float p, float v) { try { Minecraft.m_91087_().m_91106_().m_120367_(
            SimpleSoundInstance.m_119755_(SoundEvents.f_11983_, p, v)); } catch (Throwable ignored) {} }
    /**
     * Same pattern as ping and thud, with a third SoundEvents constant.
     */
    private static void blip(float p, float v) { try { Minecraft.m_91087_().m_91106_().m_120367_(
            SimpleSoundInstance.m_119755_(SoundEvents.f_12496_, p, v)); } catch (Throwable ignored) {} }
    /**
     * Scales a from 0..1 to 0..255, truncates and clamps it, then puts it in the top byte above
     * the low 24 bits of rgb. Example: a = .5 gives 127 (0x7F); a = 1.3 clamps to 255, and a
     * negative a gives 0.
     */
    private static int argb(int rgb, float a) { return Math.max(0, Math.min(255, (int) (a * 255f))) << 24 | (rgb & 0xFFFFFF); }

    /** The pixel brush — every VFX ribbon, particle and slash is these. */
    private static void rect(GuiGraphics g, float x1, float y1, float x2, float y2, int rgb, float a) {
        // Fills with alpha at or below 0.01 are skipped, which prunes the many faint stamps that
        // line, ring and disc send here. The corners are shifted by the shake offsets and then
        // truncated to int.
        if (a <= 0.01f) return; g.m_280509_((int) (x1 + shX), (int) (y1 + shY), (int) (x2 + shX), (int) (y2 + shY), argb(rgb, a)); }
    /**
     * Seeding with curT * 1000 means repeated calls within one frame give the same offset. Each
     * axis lands in ±a * u; for example, a = 5 and u = 2 give up to ±10 px.
     */
    private static void shake(float a) { Random r = new Random((long) (curT * 1000f)); shX = (r.nextFloat() - .5f) * 2 * a * u;
        shY = (r.nextFloat() - .5f) * 2 * a * u; }
    /** Pixel-line: sampled square stamps along the segment. */
    private static void line(GuiGraphics g, float x1, float y1, float x2, float y2, float w, int rgb, float a) {
        // Skips nearly invisible strokes before any stamps are computed.
        if (a <= .01f) return;
        float dx = x2 - x1, dy = y2 - y1;
        // Divides the longer axis span by 60% of the width, so neighbouring stamps overlap, and
        // clamps the result to 1..900. Example: a 100 px horizontal line at w = 10 gives 100 / 6 =
        // 16 steps, about 6.25 px apart. For widths under about 1.7 px the divisor floors at 1,
        // giving one stamp per pixel.
        int st = (int) Math.max(1, Math.min(900, Math.max(Math.abs(dx), Math.abs(dy)) / Math.max(1, w * .6f)));
        float rs = Math.max(1, w);                              // stamp width == brush width
        // Running i up to and including st places stamps on both endpoints, so segments chained
        // end to end meet without a gap.
        for (int i = 0; i <= st; i++) { float t = i / (float) st, px = x1 + dx * t, py = y1 + dy * t;
            float h = rs / 2; rect(g, px - h, py - h, px + h, py + h, rgb, a); } }
    private static void ring(GuiGraphics g, float cx, float cy, float r, float w, int c, float a) {
        if (r < 1 || a <= .01f) return;
        // Uses about 1.4 stamps per pixel of radius, clamped to 24..220. Example: r = 50 gives 70
        // stamps, and r = 10 falls back to 24. Radii under 1 draw nothing, which lets callers pass
        // a radius of 0 before an effect starts.
        int seg = (int) Math.max(24, Math.min(220, r * 1.4f)); float rs = Math.max(1, w);
        for (int i = 0; i < seg; i++) { double ang = (double) i / seg * Math.PI * 2;
            float px = cx + (float) Math.cos(ang) * r, py = cy + (float) Math.sin(ang) * r;
            float h = rs / 2; rect(g, px - h, py - h, px + h, py + h, c, a); } }
    private static void disc(GuiGraphics g, float cx, float cy, float r, int rgb, float a) {
        if (r < 1) return;
        // Each 2 px strip has half-width sqrt(r² − dy²). Example: r = 10 at dy = 6 gives a
        // half-width of 8. There is no alpha check here; rect filters out faint strips.
        for (float dy = -r; dy <= r; dy += 2) {                 // 2px scanline step
            float w = (float) Math.sqrt(r * r - dy * dy);
            rect(g, cx - w, cy + dy, cx + w, cy + dy + 2, rgb, a); } }
    /** Centered pixel-text at a scale. */
    private static void text(GuiGraphics g, String s, float cx, float y, float scale, int rgb, float a) {
        // The alpha cutoff, 0.04, is higher than rect's. The shaken centre and the scale are
        // passed to p's m_85837_ and m_85841_ calls between m_85836_ and m_85849_. The string is
        // drawn at x = −width/2, so its middle falls on cx at any scale.
        if (a <= .04f) return; var p = g.m_280168_(); p.m_85836_();
        p.m_85837_(cx + shX, y + shY, 0); p.m_85841_(scale, scale, 1);
        g.m_280056_(font, s, -font.m_92895_(s) / 2, 0, argb(rgb, a), true); p.m_85849_(); }
    /** Title card: slams in from 2.6x with a drop shadow in the trait color,
     *  anchored low for traits 0, 3 and 4 and scaled to fit the width. */
    private static void title(GuiGraphics g, float t, float delay, int tid, int col, float size, float a) {
        // Of the delays callers pass (14, 42, 44, 50, 54, 56, 60, 66), only 60 for Yuta and 66 for
        // Higuruma stay as given. The rest start at 56.
        float d = Math.max(delay, 56);                 // every title waits at least until tick 56
        // The name comes from the Trait constant at position tid, uppercased, and its unscaled
        // width is measured below.
        if (t < d) return; String name = Trait.values()[tid].display.toUpperCase();
        float k = Math.min(1f, (t - d) / 5f);          // slam-in over 5 ticks
        int w = font.m_92895_(name);
        // Uses size * u unless the name would then be wider than 92% of W. Example: W = 400, an
        // unscaled width of 50 and size * u = 8 give 368 / 50 = 7.36.
        float fit = Math.min(size * u, W * .92f / Math.max(1, w));  // fits the width
        // The scale runs from 2.6 × fit at k = 0 down to fit at k = 1. Example: halfway through
        // the slam, k = .5 gives 1.8 × fit.
        float s = fit * (1f + (1f - k) * 1.6f);
        float ty = H * (tid == 0 || tid == 3 || tid == 4 ? .88f : .66f); // anchor per trait
        // The shadow is drawn first, 2u down and to the right in black at 80% of the title alpha,
        // so the coloured pass covers it.
        text(g, name, W / 2f + 2 * u, ty + 2 * u, s, 0, .8f * k * a);    // drop shadow
        text(g, name, W / 2f, ty, s, col, k * a);
        // The claw marks appear only once the slam has finished, and they span ww, the scaled
        // width of the name.
        if (tid == 0 && k >= 1f) { float ww = w * s;   // SUKUNA: claw marks grow under the name
            // Sixteen marks, each centred in one of sixteen equal slots across the name.
            for (int i = 0; i < 16; i++) { float x = W / 2f - ww / 2 + (i + 0.5f) * ww / 16;
                // Each mark's full length is 3..18 units from hash(i, 4, 7), so every mark keeps
                // its length across frames. The marks grow in over 30 ticks, starting 6 ticks
                // after the title lands.
                float len = (3 + hash(i, 4, 7) * 15) * Math.min(1f, Math.max(0, t - d - 6) / 30f) * u;
                // The stroke starts 8·s below the text baseline. The next rect adds a slightly
                // wider 2u cap at its tip.
                rect(g, x, ty + 8 * s, x + 1.6f * u, ty + 8 * s + len, 0xB00000, a);
                rect(g, x - .4f * u, ty + 8 * s + len, x + 2 * u, ty + 8 * s + len + 2 * u, 0xB00000, a); } }
    }
    /**
     * Reaching 10 px past each edge means a full-screen fill moved by up to 10 px of shake still
     * covers the whole area.
     */
    private static void overlay(GuiGraphics g, int rgb, float a) { rect(g, -10, -10, W + 10, H + 10, rgb, a); }

    /**
     * t is the elapsed tick count. a is an overall alpha that scenes multiply into most of what
     * they draw. Ids 0..8 have their own scenes; any other id uses generic, which reads that id's
     * Trait color.
     */
    public static void draw(GuiGraphics g, int tid, float t, float a) {
        switch (tid) {
            case 0 -> sukuna(g, t, a);
            case 1 -> yuji(g, t, a);
            case 2 -> hakari(g, t, a);
            case 3 -> mechamaru(g, t, a);
            case 4 -> higuruma(g, t, a);
            case 5 -> ishigori(g, t, a);
            case 6 -> shoko(g, t, a);
            case 7 -> simurian(g, t, a);
            case 8 -> yuta(g, t, a);
            default -> generic(g, tid, t, a);
        }
    }

    private static void generic(GuiGraphics g, int tid, float t, float a) {
        // The top byte of the trait colour is masked off, because argb supplies the alpha.
        int c = Trait.values()[tid].color & 0xFFFFFF; float cx = W / 2f, cy = H * .42f;
        overlay(g, 0x000000, .7f * a);
        // Three rings start at t = 0, 8 and 16 and grow 4u per tick, fading to nothing at 200u.
        // Example: at t = 18, ring 1 has radius 40u and alpha .8a.
        for (int i = 0; i < 3; i++) { float rr = (t - i * 8) * 4f * u; ring(g, cx, cy, Math.max(0, rr), 3 * u, c, Math.max(0, 1 - rr / (200f * u)) * a); }
        // The fixed seed gives each particle the same angle and speed every frame, so only its
        // distance changes with t.
        Random r = new Random(5);
        // Each particle moves outward at 1.5..4 units per tick, plus an offset of i units so they
        // don't all start at the centre.
        for (int i = 0; i < 30; i++) { double ang = r.nextDouble() * Math.PI * 2; float d = (t * (1.5f + r.nextFloat() * 2.5f) + i) * u;
            rect(g, cx + (float) Math.cos(ang) * d, cy + (float) Math.sin(ang) * d,
                    cx + (float) Math.cos(ang) * d + 3 * u, cy + (float) Math.sin(ang) * d + 3 * u, c, a * .9f); }
        // One ping as tick 2 is crossed.
        if (at(2)) ping(1.2f, .8f);
        title(g, t, 14, tid, c, 2.0f, a);                   // title in the trait's color
    }

    /** Two-segment arm: shoulder → elbow → hand, extended by rig (0..1), with fingers fanned along the forearm. */
    private static void arm2(GuiGraphics g, float sx, float sy, float ex, float ey,
            float wx, float wy, float a, float f, float rig, int skin) {
        // rig moves the elbow and hand along straight lines from the shoulder. rig 0 folds the arm
        // onto the shoulder, rig 1 gives full reach, and rig .5 puts the hand halfway to (wx, wy).
        float bx = sx + (ex - sx) * rig, by = sy + (ey - sy) * rig, hx = sx + (wx - sx) * rig, hy = sy + (wy - sy) * rig;
        // Upper arm and forearm are 11u and 8.5u thick. The discs at each segment's middle thicken
        // them into a bulge.
        line(g, sx, sy, bx, by, 5.5f * 2 * u, skin, a); line(g, bx, by, hx, hy, 4.25f * 2 * u, skin, a);
        disc(g, (sx + bx) / 2, (sy + by) / 2, 3.5f * 2 * u, skin, a); disc(g, (bx + hx) / 2, (by + hy) / 2, 3 * 2 * u, skin, a);
        // 128 << 16 is 0x800000, a dark red used for the elbow spot. 80 << 16 below is 0x500000,
        // used for the thin inner lines.
        disc(g, bx, by, 4.5f * u, 128 << 16, a * .85f);      // elbow
        line(g, sx, sy, bx, by, 1 * u, 80 << 16, a * .6f); line(g, bx, by, hx, hy, 1 * u, 80 << 16, a * .6f);
        disc(g, hx, hy, 5.5f * u, skin, a);                  // hand
        // The forearm's direction sets the centre finger. The five fingers spread at offsets of
        // −2..2 × 0.42 rad and are each 11u long.
        float ang = (float) Math.atan2(hy - by, hx - bx);    // fingers fan forward
        for (int i = -2; i <= 2; i++) { double fa = ang + i * 0.42; line(g, hx, hy, hx + (float) Math.cos(fa) * 5.5f * 2 * u, hy + (float) Math.sin(fa) * 5.5f * 2 * u, 1.8f * 1 * u, skin, a); }
    }
    private static void mouth(GuiGraphics g, float cx, float my, float t, float a, float f) {
        // The mouth opens over 18 ticks, from 0 at t = 26 to fully open at t = 44. Example: t = 35
        // gives o = .5.
        float o = Math.min(1f, Math.max(0, (t - 26) / 18f));   // opens from tick 26
        if (o <= 0) return;
        // The width grows from 55% to 100% of 21u as o rises. The height is 17u·o with a ±6%
        // wobble from the sine.
        float wid = 21 * u * (.55f + .45f * o), ht = 17 * u * o * (1 + .06f * (float) Math.sin(t * .5f));
        // Five stacked discs at 4% alpha each, from 1.7 down to 1.3 × width, build a soft glow
        // that is brightest near the middle.
        for (int k = 0; k < 5; k++) disc(g, cx, my, wid * (1.7f - k * .1f), 0xFF0000, .04f * a * o); // red glow
        int lip = 0x6C0000;
        // The lip ellipse is 2u taller and 3u wider than the cavity drawn over it. max(0, …) keeps
        // the square root real on the last scanlines.
        for (float dy = -ht - 2 * u; dy <= ht + 2 * u; dy += 2) { float dx = (float) Math.sqrt(Math.max(0, 1 - (dy * dy) / ((ht + 2 * u) * (ht + 2 * u)))) * (wid + 3 * u); rect(g, cx - dx, my + dy, cx + dx, my + dy + 2, lip, a); }
        int dark = 0x110000;
        // The .01 in the denominator keeps the division defined for any ht.
        for (float dy = -ht; dy <= ht; dy += 2) { float dx = (float) Math.sqrt(Math.max(0, 1 - (dy * dy) / (ht * ht + .01f))) * wid; rect(g, cx - dx, my + dy, cx + dx, my + dy + 2, dark, a); }
        // The tongue fills the lower part of the cavity, from 20% to 95% of its half-height, at
        // 70% of its width.
        for (float dy = ht * .2f; dy <= ht * .95f; dy += 2) { float dx = (float) Math.sqrt(Math.max(0, 1 - (dy * dy) / (ht * ht + .01f))) * wid * .7f; rect(g, cx - dx, my + dy, cx + dx, my + dy + 2, 0xC04040, a * .9f); } // tongue
        int nt = 9;                                           // chunky teeth
        // The nine teeth are spaced evenly across the width. Each tooth's band is the ellipse
        // half-height at its x, so teeth sit on the cavity edge. Example: tooth i = 4 has tx = 0
        // and band = ht.
        for (int i = 0; i < nt; i++) { float tx = -wid + (i + .5f) * (wid * 2f / nt);
            float band = (float) Math.sqrt(Math.max(0, 1 - (tx * tx) / (wid * wid))) * ht;
            // Tooth length cycles through 5, 7 and 9 units and shrinks with o, so teeth grow as
            // the jaw opens.
            float tl = (5 + (i % 3) * 2) * u * o, tw = 3.2f * u;
            // Three stacked slices, each 32% narrower than the one before, taper every fang from
            // the rim toward the middle.
            for (int s = 0; s < 3; s++) { float len = tw * (1 - s * .32f); rect(g, cx + tx - len / 2, my - band + s * tl / 3, cx + tx + len / 2, my - band + (s + 1) * tl / 3, 0xF5F7D0, a); // fang down
                rect(g, cx + tx - len / 2, my + band - (s + 1) * tl / 3, cx + tx + len / 2, my + band - s * tl / 3, 0xF5F7D0, a); } } // tooth up
        // Drool shows only once the mouth is more than 60% open. Seed 3 keeps the four strands at
        // the same x positions.
        if (o > .6f) { Random r = new Random(3);              // drool
            for (int i = 0; i < 4; i++) { float x = cx + (r.nextFloat() - .5f) * wid * 1.4f, y = my + ht;
                line(g, x, y, x, y + (6 + r.nextFloat() * 10 + (float) Math.sin(t * .3f + i) * 2) * u, 1.2f * u, 0xDDDDDD, .55f * a); } }
    }
    /** Sukuna's body: x from the axis cx, y from the locus cy, s scales the figure. */
    private static void body(GuiGraphics g, float cx, float cy, float s, float a, float f, boolean head) {
        // U scales the figure's geometry, while stroke widths use plain u, so afterimages drawn at
        // s = .8 keep the same line thickness.
        float U = s * u;
        int skin = 0xE8B488, shade = 0x7A1410;
        int cloth = 0xB22D48;
        int red = 0x800000;                                   // tattoo ink
        // legs
        rect(g, cx - 15 * U, cy + 14 * U, cx - 2 * U, cy + 74 * U, cloth, a);
        // The right leg mirrors the left one drawn just above.
        rect(g, cx + 2 * U, cy + 14 * U, cx + 15 * U, cy + 74 * U, cloth, a);
        disc(g, cx - 9 * U, cy + 34 * U, 9.5f * U, skin, a); disc(g, cx + 9 * U, cy + 34 * U, 9.5f * U, skin, a);
        disc(g, cx - 8 * U, cy + 60 * U, 6.5f * U, skin, a); disc(g, cx + 8 * U, cy + 60 * U, 6.5f * U, skin, a);
        // torso tapering from shoulders to waist
        for (float dy = -58; dy <= 16; dy += 2) { float w2 = (36 - ((dy + 58) / 74f) * 20) * U;
            // The half-width shrinks from 36U at the shoulders (dy = −58) to 16U at the waist (dy
            // = 16). Example: dy = −21 gives 26U.
            rect(g, cx - w2, cy + dy * U, cx + w2, cy + (dy + 2) * U, skin, a); }
        // shoulders
        disc(g, cx - 16 * U, cy - 38 * U, 14 * U, skin, a); disc(g, cx + 16 * U, cy - 38 * U, 14 * U, skin, a);
        // Outer shoulder caps at ±37U, above and outside the inner pair.
        disc(g, cx - 37 * U, cy - 52 * U, 11 * U, skin, a); disc(g, cx + 37 * U, cy - 52 * U, 11 * U, skin, a);
        disc(g, cx - 38 * U, cy - 53 * U, 7 * U, shade, .9f * a); // shaded patches
        disc(g, cx + 20 * U, cy - 30 * U, 6 * U, shade, .9f * a);
        disc(g, cx - 24 * U, cy - 12 * U, 5 * U, shade, .85f * a);
        // scratch marks
        for (int i = 0; i < 3; i++) { line(g, cx - 41 * U + i * 3 * U, cy - 58 * U, cx - 40 * U + i * 3 * U, cy - 48 * U, 1 * u, 0x400000, .9f * a); line(g, cx + 17 * U + i * 3 * U, cy - 35 * U, cx + 18 * U + i * 3 * U, cy - 26 * U, 1 * u, 0x400000, .9f * a); }
        // neck
        rect(g, cx - 6 * U, cy - 66 * U, cx + 6 * U, cy - 58 * U, skin, a);
        // tattoo: center line + three mirrored bars
        line(g, cx, cy - 26 * U, cx, cy + 16 * U, 1.2f * u, red, .8f * a);
        // Three bars 9U apart on each side of the centre line, with a 4U gap at the middle.
        for (int i = 0; i < 3; i++) { float ty = cy - 24 * U + i * 9 * U;
            line(g, cx - 13 * U, ty, cx - 2 * U, ty, 1.2f * u, red, .8f * a); line(g, cx + 2 * U, ty, cx + 13 * U, ty, 1.2f * u, red, .8f * a); }
        // Afterimages and ghost copies pass head = false, so this early return leaves them
        // headless.
        if (!head) return;
        // head with glowing eyes
        disc(g, cx, cy - 82 * U, 12.5f * U, skin, a);
        disc(g, cx - 5 * U, cy - 85 * U, 4.2f * U, 0, a); disc(g, cx + 5 * U, cy - 85 * U, 4.2f * U, 0, a);
        // gl swings between .4 and 1.0 as f changes.
        float gl = .7f + .3f * (float) Math.sin(f * .35f);
        disc(g, cx - 5 * U, cy - 85 * U, 2.2f * U, 0xFF0000, .35f * a * gl); disc(g, cx + 5 * U, cy - 85 * U, 2.2f * U, 0xFF0000, .35f * a * gl);
        disc(g, cx - 5 * U, cy - 85 * U, 1.1f * U, 0xFF4444, a); disc(g, cx + 5 * U, cy - 85 * U, 1.1f * U, 0xFF4444, a); // pixel eye points
        // pulsing red marks running down from the eyes
        for (int h = -1; h <= 1; h += 2) { float rx = cx + h * 5 * U, ry = cy - 82 * U;
            // Using h as the phase offset makes the two sides pulse out of step. pulse stays in
            // 0..1.
            float pulse = .5f + .5f * (float) Math.sin(f * .2f + h);
            float hh = (11 + 8 * pulse) * U;
            line(g, rx, ry, rx + h * 1.5f * U, ry + hh, 1.8f * u, 0xA00800, .95f * a);
            line(g, rx + h * 2.5f * U, cy - 81 * U, rx + h * 3 * U, cy - 81 * U + hh * .55f, 1.4f * u, 0xA00800, .8f * a); }
        // zigzag mouth line and teeth
        float r0 = cx - 10.5f * U, rn = 10, ry = cy - 75.5f * U, px = r0;
        // Ten segments of 2.1U each span the 21U from cx − 10.5U. Endpoints alternate ±1.4U around
        // ry to form the zigzag.
        for (int i = 0; i < rn; i++) { float sx = r0 + (i + 1) * 2.1f * U, sy = ry + (i % 2 == 0 ? 1.4f : -1.4f) * U;
            line(g, px, ry + (i % 2 == 0 ? -1.4f : 1.4f) * U, sx, sy, 1.3f * u, 0, a); px = sx; }
        for (int i = -4; i <= 4; i++) rect(g, cx + i * 2 * U, cy - 78 * U, cx + i * 2 * U + .8f * U, cy - 74 * U, 0xF5F7D0, a);
        // pulsing cracks running down from the shoulder line
        float edge = .45f + .35f * (float) Math.sin(f * .3f); Random r = new Random(5);
        // edge pulses between .1 and .8. Seed 5 fixes the crack shapes, so only their brightness
        // changes.
        for (int i = 0; i < 5; i++) { float x = cx + (r.nextFloat() - .5f) * 56 * U, y = cy - 52 * U;
            // Each crack takes four steps down, 7..13U each, with up to ±4U of sideways jitter.
            for (int seg = 0; seg < 4; seg++) { float nx = x + (r.nextFloat() - .5f) * 8 * U, ny = y + (7 + r.nextFloat() * 6) * U;
                line(g, x, y, nx, ny, 1.2f * u, 0x590000, edge * a); x = nx; y = ny; } }
    }
    /** Flicker factor for the figure: unstable early, steadier later. */
    private static float flick(float t) {
        // Hashing the whole tick holds one flicker level for the entire tick.
        float r = hash((int) t, 5, 11);
        // Example: before tick 14, r = .5 falls in [.45, .7) and gives .5. Callers map the result
        // through .08 + .92·fl, so the figure never fully vanishes.
        if (t < 14) return r < .45f ? .04f : r < .7f ? .5f : 1f;   // unstable
        if (t < 30) return r < .2f ? .06f : 1f;                    // gathering
        if (t < 56) return r < .12f ? .15f : 1f;                   // near-full
        return r < .06f ? .3f : 1f;                                // steady
    }
    // ── SUKUNA (0) — flickering figure, a full-screen face flash, growing arms, opening mouth and a blood burst ──
    private static void faceBig(GuiGraphics g, float cx, float cy, float sc, float a) {
        // Draws the close-up face that fills the screen during the face beat. Its layers are skin,
        // shadow, streaks, eye sockets with red tracks, and a boxed mouth of fangs.
        float U = sc * u; disc(g, cx, cy, 92 * U, 0xE8B488, a);              // face
        disc(g, cx, cy + 18 * U, 80 * U, 0xC9AD60, a * .5f);                 // lower-face shadow
        // Nine streaks, each at angle .3 + .7k, which sets the horizontal spread of its endpoints.
        for (int k = 0; k < 9; k++) { double ang = 0.3 + k * 0.7; line(g, cx + (float) Math.cos(ang) * 20 * U, cy - 70 * U + k * 4 * U, cx + (float) Math.cos(ang) * 44 * U, cy - 30 * U + k * 6 * U, 2 * u, 0x400000, a); } // dark streaks
        // e = −1 and e = 1 place mirrored eyes 34U either side of the centre.
        for (int e = -1; e <= 1; e += 2) { float ex = cx + e * 34 * U, ey = cy - 18 * U;         // eyes
            disc(g, ex, ey, 25 * U, 0, a);                                   // dark socket
            disc(g, ex, ey, 13 * U, 0xFF0000, .45f * a);                     // red glow
            disc(g, ex, ey, 6 * U, 0xFF4444, a);                             // bright iris core
            line(g, ex, cy + 6 * U, ex + e * 3 * U, cy + 52 * U, 4 * u, 0xA00800, a);    // long red track
            line(g, ex + e * 8 * U, cy + 4 * U, ex + e * 10 * U, cy + 36 * U, 3 * u, 0xA00800, a); } // shorter track
        { float my = cy + 38 * U, wid = 62 * U, ht = 26 * U;                 // gaping mouth
          rect(g, cx - wid, my - 4 * U, cx + wid, my + ht, 0, a);
          // Fourteen fangs 8.6U apart, from −58U to 53.8U, so the last one ends at 58.8U, inside
          // the 62U half-width. Heights cycle 8, 13, 18U.
          for (int i = 0; i < 14; i++) { float tx = cx - 58 * U + i * 8.6f * U, th = (8 + (i % 3) * 5) * U;
              rect(g, tx, my - 4 * U, tx + 5 * U, my - 4 * U + th, 0xF5F7D0, a);   // upper fang DOWN
              rect(g, tx + 2 * U, my + ht - th, tx + 7 * U, my + ht, 0xF5F7D0, a); } }         // lower fang UP
    }
    /**
     * Plays the Sukuna scene on a fixed timeline: a flickering figure and heartbeat, lower arms
     * from 14, the mouth from 26, the face beat from 30 to 34, then upper arms, blood and flashes
     * from 36, and the title at 56.
     */
    private static void sukuna(GuiGraphics g, float t, float a) {
        float cx = W / 2f, cy = H * .45f, fl = flick(t);
        // During the face beat everything else is skipped, including the title.
        if (t >= 30 && t < 34) {                                               // ── face beat ──
            overlay(g, 0, 1f);                                                 // void first
            // The face draws at scale 1 until t = 33 and then jumps to 1.18, so it seems to lunge
            // forward.
            if (t >= 32) { faceBig(g, cx, cy - 10 * u, t < 33 ? 1f : 1.18f, a); // face smashes in
                // The .85 white flash covers only the first 0.4 tick of the face. The red tint,
                // the shake and both overlays here ignore a.
                overlay(g, 0xFFFFFF, t < 32.4f ? .85f : 0); overlay(g, 0xC00000, .18f); shake(7); } // whiteout + blood
            // One thud at 30; at 32, a louder thud together with a ping.
            if (at(30)) thud(.5f, .5f); if (at(32)) { thud(.5f, 1f); ping(.5f, 1f); }
            return;
        }
        overlay(g, 0x140000, .93f * a);                                        // dark red backdrop
        // The light shaft widens going down: the half-width is (22 + .55·i)·u at pixel row i.
        // Example: row 100 gives 77u. Its alpha follows the flicker.
        for (int i = 0; i < H; i += 3) { float w2 = (22 + i * .55f) * u; rect(g, cx - w2, i, cx + w2, i + 3, 0xFFE1D0, .09f * fl * a); } // flickering light shaft
        // Raising the clipped sine to the 8th power keeps it near zero except for sharp spikes.
        // With .55 rad per tick, a spike comes about every 11.4 ticks.
        float hr = (float) Math.pow(Math.max(0, Math.sin(t * .55f)), 8);       // heartbeat pulse
        overlay(g, 0x900000, (.06f + .16f * hr) * a);
        // Before the face beat, five thuds fall 6 ticks apart.
        if (t < 30) { if (at(4) || at(10) || at(16) || at(22) || at(28)) thud(.5f, .55f); } // heartbeat thuds
        // The first multiple of 9 at or after 38 is 45, so thuds come at 45, 54, 63 and so on.
        if (t >= 38 && (int) t % 9 == 0 && at((int) t)) thud(.5f, .6f);      // idle thud every 9 ticks
        // The eyes fade in over 6 ticks from t = 4, at the spots where body() puts its head eyes
        // when s = 1.
        if (t >= 4) { float be = (t % 5) < 3 ? 1f : .4f, k = Math.min(1f, (t - 4) / 6f); // EYES: bright 3 of every 5 ticks
            disc(g, cx - 5 * u, cy - 85 * u, 3 * u, 0xFF0000, .35f * k * be * a); disc(g, cx + 5 * u, cy - 85 * u, 3 * u, 0xFF0000, .35f * k * be * a);
            disc(g, cx - 5 * u, cy - 85 * u, 1.3f * u, 0xFF4444, k * be * a); disc(g, cx + 5 * u, cy - 85 * u, 1.3f * u, 0xFF4444, k * be * a); }
        for (int i = 0; i < 6; i++) disc(g, cx, cy, (170 - i * 24) * u, 0xB00000, .05f * a);  // red room glow
        // Both rings reach full radius at t = 24.
        float grow = Math.min(1f, t / 24f);                                    // rings grow in
        ring(g, cx, cy, 104 * u * grow, 1.2f * u, 0xFFB347, .3f * a); ring(g, cx, cy, 84 * u * grow, 1f * u, 0xFFB347, .2f * a);
        // From t = 50, headless copies at 80% size sway up to ±60u and ±30u.
        if (t >= 50) for (int e = 2; e >= 1; e--) body(g, cx + (float) Math.sin(t * .35f) * 30 * e * u, cy, .8f, .07f * a, t, false); // swaying afterimages
        // The main body's alpha runs from 8% to 100% of a, depending on the flicker.
        body(g, cx, cy, 1f, a * (.08f + .92f * fl), t, true);
        // After t = 36, roughly 28% of ticks add two faint copies shifted 3u to each side.
        if (hash((int) t, 9, 3) < .28f && t > 36) { body(g, cx + 3 * u, cy, 1f, .2f * a, t, false); body(g, cx - 3 * u, cy, 1f, .14f * a, t, false); }
        // floor() snaps the reach to fifths. Example: t = 22 gives .5 × 5 = 2.5, which floors to
        // 2, so the reach is .4; full reach comes at t = 30.
        float lowerReach = (float) Math.floor(Math.min(1f, Math.max(0, t - 14) / 16f) * 5) / 5;   // lower arms grow in 5 steps
        // Thirds starting from t = 36. Example: t = 39 gives 1.5, which floors to 1, so the reach
        // is .333; full reach comes at t = 42.
        float upperReach = (float) Math.floor(Math.min(1f, Math.max(0, t - 36) / 6f) * 3) / 3;    // upper arms grow in 3 steps
        int skin = 0xE8B488;
        // The threshold hides the arm until the first step, a reach of .2.
        if (lowerReach > .04f) { // lower pair reaches down and out
            arm2(g, cx - 36 * u, cy - 48 * u, cx - 68 * u, cy - 20 * u, cx - 86 * u, cy + 12 * u, a * (.08f + .92f * fl), 0f, lowerReach, skin);
            arm2(g, cx + 36 * u, cy - 48 * u, cx + 68 * u, cy - 20 * u, cx + 86 * u, cy + 12 * u, a * (.08f + .92f * fl), 0f, lowerReach, skin); }
        if (upperReach > .05f) { // upper pair reaches up and out
            arm2(g, cx - 32 * u, cy - 56 * u, cx - 64 * u, cy - 76 * u, cx - 86 * u, cy - 94 * u, a * (.08f + .92f * fl), 0f, upperReach, skin);
            arm2(g, cx + 32 * u, cy - 56 * u, cx + 64 * u, cy - 76 * u, cx + 86 * u, cy - 94 * u, a * (.08f + .92f * fl), 0f, upperReach, skin); }
        mouth(g, cx, cy - 2 * u, t, a, t);                              // mouth in the belly
        // q grows from 0 to 1 over the 30 ticks after t = 30.
        if (t > 30) { float q = Math.min(1f, (t - 30) / 30f);              // blood runs down from the mouth
          // i·9 % 22 gives 0, 9, 18, 5, 14, 1, so the six streams reach uneven lengths from 24 to
          // 42 units.
          for (int i = 0; i < 6; i++) { float jx = cx + (i - 2.5f) * 7 * u, jy = cy + 13 * u, len = q * (24 + i * 9 % 22) * u;
              line(g, jx, jy, jx + (float) Math.sin(i * 2f) * 2 * u, jy + len, 2.4f * u, 0xA00800, .95f * a); disc(g, jx + (float) Math.sin(i * 2f) * 2 * u, jy + len, 2.2f * u, 0xA00800, a); }
          // fa wraps at 90, so each drop falls 90u, fades out, and starts again near the mouth.
          for (int i = 0; i < 10; i++) { float fa = (t * 2.2f + i * 17) % 90, sx = cx + (i - 4.5f) * 4.5f * u + (float) Math.sin(i) * 3 * u; // falling drops
            rect(g, sx, cy + 15 * u + fa * u, sx + 2 * u, cy + 15 * u + fa * u + 4 * u, 0xB00000, Math.max(0, 1 - fa / 90f) * a); } }
        if (t >= 36) { float since = t - 36, src = cy - 52 * u;              // blood spray from the shoulders
            Random r = new Random(13);
            // Even i start at the left shoulder (a0 = −34u) and odd i at the right one.
            for (int i = 0; i < 46; i++) { float a0 = ((i % 2) == 0 ? -1f : 1f) * 34 * u, ox = cx + a0, oy = src;
                // vy runs from −4.9u to +2.1u per tick, so most drops start upward. The
                // .12u·since² term below pulls them back down.
                float vx = (r.nextFloat() - .2f) * 6 * u, vy = (r.nextFloat() - .7f) * 7 * u;
                float py = oy + vy * since + since * since * .12f * u;
                float fade = Math.max(0, 1 - since / 38f);
                // vx is mostly positive and is flipped for the left shoulder, so drops fly outward
                // on both sides.
                float px = ox + vx * since * (a0 > 0 ? 1 : -1) * .6f;
                rect(g, px, py, px + 3 * u, py + 3 * u, i % 3 == 0 ? 0xD00000 : 0xA00000, fade * a); }
            overlay(g, 0xAA0000, Math.max(0, 1 - since / 14f) * .3f * a); } // red flash
        if (at(26)) thud(.6f, .8f); if (at(36)) { thud(1.3f, .7f); ping(.6f, .9f); }
        // The white flash fades over 5 ticks. Shock rings start 9 ticks apart, grow 5u per tick
        // and fade out at 220u.
        if (t >= 36) { overlay(g, 0xFFFFFF, Math.max(0, 1 - (t - 36) / 5f) * .4f * a); // white flash + shock rings
            for (int i = 0; i < 3; i++) { float rr = (t - 36 - i * 9) * 5f * u; ring(g, cx, cy - 20 * u, Math.max(0, rr), 3 * u, 0xB00000, Math.max(0, 1 - rr / (220f * u)) * a); } }
        // The seed changes with each whole tick, so the glitch bands jump to new rows every tick.
        Random r = new Random((int) t * 211);
        for (int i = 0; i < 3; i++) {                                    // red glitch bands
            float yy = r.nextFloat() * H; if (t > 34 && r.nextInt(3) == 0) rect(g, 0, yy, W, yy + (2 + r.nextFloat() * 5) * u, 0xC80000, .2f * a);
        }
        // The shake amplitude ranges from 1.6 to 3.0, following the heartbeat spikes.
        if (t >= 36) shake(1.6f + 1.4f * hr);                            // shake rides the heartbeat
        // This occasional flash ignores a.
        if (t > 56 && hash((int) t, 2, 8) < .1f) overlay(g, 0xFFFFFF, .22f); // occasional white flash
        title(g, t, 56, 0, 0xC90000, 2.4f, a);
    }

    // ── YUJI (1) — sparks converge on a point, then a black-flash burst ──
    private static void yuji(GuiGraphics g, float t, float a) {
        // Plays the Yuji scene. Sparks close in on a point for 30 ticks, then a burst at 30 draws
        // crackling bolts, two rings and a caption, and the title follows.
        float cx = W / 2f, cy = H * .42f;
        // The backdrop alpha flickers between .78 and .86 of a.
        overlay(g, 0x050C0A, (.82f + .04f * (float) Math.sin(t * 3)) * a);
        // k falls from 1 to 0 over 30 ticks, pulling sixteen sparks in from 170u. Their ring turns
        // .05 rad per tick.
        if (t < 30) { float k = 1f - t / 30f;
            for (int i = 0; i < 16; i++) { double ang = i * Math.PI * 2 / 16 + t * .05f; float d = k * 170 * u;
                float px = cx + (float) Math.cos(ang) * d, py = cy + (float) Math.sin(ang) * d;
                rect(g, px - 2 * u, py - 2 * u, px + 2 * u, py + 2 * u, i % 2 == 0 ? 0xFF2222 : 0xFFFFFF, a);
                line(g, px, py, px + (float) Math.cos(ang) * 10 * u, py + (float) Math.sin(ang) * 10 * u, 2 * u, 0xFF2222, .5f * a); }
            // The black core grows from 2u to 16u as the sparks arrive.
            disc(g, cx, cy, (2 + (1 - k) * 14) * u, 0, a);
            // The blip pitch rises with t: about 1.0 at tick 10 and 1.4 at tick 20.
            if (at(10) || at(20)) blip(.6f + t * .04f, .5f); }
        if (at(30)) { thud(.5f, 1f); ping(.6f, 1f); }
        if (t >= 30) { float s = t - 30;
            // The seed changes every 2 ticks, so the bolts take a new random shape every other
            // tick.
            overlay(g, 0xFFFFFF, Math.max(0, 1 - s / 6f) * .95f * a); overlay(g, 0xE00000, Math.max(0, 1 - s / 12f) * .3f * a); Random r = new Random(77 + (int) (t / 2) * 13);
            for (int k = 0; k < 10; k++) { float bx = cx, by = cy; double sa = r.nextDouble() * Math.PI * 2;
                // The bolts reach full length within 5 ticks and fade out over 75.
                float grow = Math.min(1f, s / 5f), fade = Math.max(0, 1 - s / 75f); // quick growth, slow fade
                // Each bolt is a 7-segment random walk. The heading shifts by up to ±.55 rad per
                // segment, and each segment is 20..42u long.
                for (int seg = 0; seg < 7; seg++) { sa += (r.nextDouble() - .5) * 1.1; float d = (20 + r.nextFloat() * 22) * u * grow, nx = bx + (float) Math.cos(sa) * d, ny = by + (float) Math.sin(sa) * d;
                    // Each segment is drawn in three passes, widest first, so the thinner strokes
                    // sit on top.
                    line(g, bx, by, nx, ny, 7 * u, 0xE00000, .5f * fade * a); line(g, bx, by, nx, ny, 4 * u, 0, fade * a); line(g, bx, by, nx, ny, u, 0xFFFFFF, .6f * fade * a); bx = nx; by = ny; } } // red glow, black bolt, white core
            ring(g, cx, cy, s * 9 * u, 5 * u, 0xFF2222, Math.max(0, 1 - s / 34f) * a);
            // The shake drops from 5 to 0 by s = 20.
            ring(g, cx, cy, s * 6 * u, 3 * u, 0, Math.max(0, 1 - s / 40f) * a); shake(Math.max(0, 5 - s * .25f));
            if (t > 34 && t < 52) text(g, "0.000001 seconds", cx, cy + 60 * u, 1f * u, 0xFFFFFF, a);
        }
        // The 42 passed here is raised to 56 inside title.
        title(g, t, 42, 1, 0xFFFFFF, 2.6f, a);
    }

    /** Deterministic pseudo-random value in [0, 1) from three ints. */
    private static float hash(int x, int y, int salt) { float s = (float) Math.sin(x * 12.9898f + y * 78.233f + salt * 37.719f) * 43758.547f; return s - (float) Math.floor(s); }
    // ── HAKARI (2) — pixel-grid fever swirl with rising sparks ──
    private static void hakari(GuiGraphics g, float t, float a) {
        // Plays the Hakari scene. A grid of cells is coloured by distance from the centre plus
        // noise, forming a growing, pulsing hot swirl, with sparks, glitch bands and thuds before
        // the title.
        float cx = W / 2f, cy = H * .42f;
        overlay(g, 0x0F0000, .95f * a);                          // dark red backdrop
        // Adding one extra column and one extra row covers any partial cells at the right and
        // bottom edges.
        float CELL = 7 * u, gw = W / CELL, gh = H / CELL;        // small pixel cells
        // be steps every 2 ticks, and that sets how often the cell noise and the spark layout
        // change.
        int cols = (int) gw + 1, rows = (int) gh + 1, be = (int) (t / 2);
        // The radius grows over 22 ticks to 95u and then breathes ±8%.
        float grow = Math.min(1f, t / 22f), r = 95 * u * grow * (.92f + .08f * (float) Math.sin(t * .5f)); // swirl grows, then pulses
        for (int j = 0; j < rows; j++) {
            for (int i = 0; i < cols; i++) {
                float px = i * CELL + CELL / 2, py = j * CELL + CELL / 2;
                // The vertical term is weighted by 1.15 under the root, so the swirl is about 7%
                // shorter than it is wide.
                float d = (float) Math.sqrt((px - cx) * (px - cx) + (py - cy) * (py - cy) * 1.15f);
                // n1 is fine, per-cell noise. n2 is shared across 2×2 blocks and changes every 4
                // ticks.
                float n1 = hash(i, j, be), n2 = hash(i / 2, j / 2, be / 2 + 7);
                // Radial falloff scaled by 1.3, plus noise up to ±.275 and ±.25. Example: the
                // centre cell with both noises at .5 scores 1.3, which gives the palest colour.
                float heat = (1f - d / Math.max(1, r)) * 1.3f + (n1 - .5f) * .55f + (n2 - .5f) * .5f;
                if (heat <= .12f) continue;                          // cold cells stay dark
                // Heat bands from hottest to coolest: above .95 pale yellow, above .7 orange,
                // above .42 red, otherwise dark red.
                int c = heat > .95f ? 0xFFE0A0 : heat > .7f ? 0xFF7E18 : heat > .42f ? 0xD00818 : 0x5A0808;
                // Each cell is drawn 1 px short on its right and bottom edges, leaving a grid gap.
                // Alpha is heat + .4, capped at 1.
                rect(g, px - CELL / 2, py - CELL / 2, px + CELL / 2 - 1, py + CELL / 2 - 1, c, a * Math.min(1f, heat + .4f)); } }
        // rising sparks
        Random sp = new Random(be * 31 + 3); for (int i = 0; i < 46; i++) { float ox = cx + (sp.nextFloat() - .5f) * 150 * u, uy = cy + 20 * u - (t * (1.5f + sp.nextFloat() * 3) * u + sp.nextFloat() * 160 * u) % (200 * u);
            // Sparks climb and wrap every 200u. Their seed follows be, so the set of sparks
            // reshuffles every 2 ticks.
            rect(g, ox, uy, ox + 3 * u, uy + 3 * u, sp.nextBoolean() ? 0xFF7E18 : 0xD00818, a * .8f); }
        { Random rb = new Random((int) (t / 3) * 977); for (int i = 0; i < 3; i++) { float yy = rb.nextFloat() * H;
            // Bands are picked again every 3 ticks, and about a third of the three slots draw one.
            if (rb.nextInt(3) == 0) rect(g, 0, yy, W, yy + (2 + rb.nextFloat() * 4) * u, 0x800000, .25f * a); } } // glitch bands
        if (at(10) || at(30) || at(48)) thud(.6f, .5f);
        title(g, t, 50, 2, 0xFF9840, 2.8f, a);
    }

    // ── HIGURUMA (4) — three rings fill in, a level counter climbs, then a burst at tick 62 ──
    /** Draws the first s (0..1) of a circle clockwise from the top; the leading stamp is white. */
    private static void arc(GuiGraphics g, float cx, float cy, float r, float s, float w, int c, float a) {
        // n is about 1.8 stamps per pixel of radius, at least 24. Drawing runs from the top to
        // stamp lim, going clockwise on screen because y points down. Example: r = 50 and s = .5
        // give n = 90, lim = 45, and a white 46th stamp. With s = 0, only the white stamp at the
        // top is drawn.
        int n = (int) Math.max(24, r * 1.8f); int lim = (int) (n * Math.min(1f, s));
        for (int i = 0; i <= lim; i++) { double ang = -Math.PI / 2 + (double) i / n * Math.PI * 2;
            float px = cx + (float) Math.cos(ang) * r, py = cy + (float) Math.sin(ang) * r, ws = w / 2;
            rect(g, px - ws, py - ws, px + ws, py + ws, i == lim ? 0xFFFFFF : c, a); } }
    /**
     * Plays the Higuruma scene. Rising motes, a three-ring gauge that fills into a tick circle and
     * an LV counter with climbing pings, then a burst at 62 and the title at 66.
     */
    private static void higuruma(GuiGraphics g, float t, float a) {
        float cx = W / 2f, cy = H * .37f; overlay(g, 0x0C0E18, .95f * a); // dark navy backdrop
        { Random r = new Random(61); for (int i = 0; i < 36; i++) { float px = r.nextFloat() * W, py = H - (t * (.6f + r.nextFloat() * 1.2f) * u + r.nextFloat() * H) % (H + 10);
            // Motes rise at different speeds and wrap every H + 10 px.
            rect(g, px, py, px + 2 * u, py + 2 * u, 0xB266FF, .4f * a); } } // rising motes
        { // level gauge: three rings fill in turn, their total drives the LV counter
          // The rings start filling at ticks 8, 20 and 32 and take 26 ticks each, finishing at 34,
          // 46 and 58. total is the average of the three fills.
          float[] rad = {36, 56, 76}, beg = {8, 20, 32}; float total = 0;
          for (int i = 0; i < 3; i++) { float s = Math.min(1f, Math.max(0, t - beg[i]) / 26f); total += s / 3;
              float r2 = rad[i] * u; ring(g, cx, cy, r2, 4 * u, 0x333333, .45f * a);     // ring track (dim)
              arc(g, cx, cy, r2, s, 4.5f * u, i == 1 ? 0xB767FF : 0xB266FF, a);          // fill arc
              float dot = t * (.05f + i * .02f) * (i % 2 == 0 ? 1 : -1);                // orbiting dot
              disc(g, cx + (float) Math.cos(dot) * r2, cy + (float) Math.sin(dot) * r2, 3 * u, 0xFFFFFF, .8f * a); }
          // A tick mark lights up when its fraction k/36 is at most total, so tick 0 is lit from
          // the start. Every third tick is longer.
          for (int k = 0; k < 36; k++) { double tk = k / 36.0 * Math.PI * 2 - Math.PI / 2; boolean got = k / 36f <= total; // ticks light up with progress
              float tr = 90 * u, tl = (k % 3 == 0 ? 8f : 4f) * u;
              line(g, cx + (float) Math.cos(tk) * tr, cy + (float) Math.sin(tk) * tr, cx + (float) Math.cos(tk) * (tr + tl), cy + (float) Math.sin(tk) * (tr + tl), 1.8f * u, got ? 0xFFFFFF : 0x503C80, got ? a : .5f * a); }
          // Rounds total × 99. Example: t = 27 gives fills of .731, .269 and 0, so total is .333
          // and lv is 33.
          int lv = (int) (total * 99 + .5f);
          text(g, "LV", cx, cy - 18 * u, .9f * u, 0xB266FF, a);
          // The counter shows at least 1, and it swells ±5%.
          text(g, String.valueOf(Math.max(1, lv)), cx, cy - 8 * u, (3f * u) * (1 + .05f * (float) Math.sin(t * .5f)), 0xFFFFFF, a);
          // Pings every 4 ticks while the level is between 1 and 98, at pitch .6 + lv·.01.
          if (lv > 0 && lv < 99 && (int) t % 4 == 0 && at((int) t)) ping(.6f + lv * .01f, .35f); } // tick pitch climbs with the level
        // The burst starts at 62, four ticks after the last ring fills.
        if (t >= 62) { float s = t - 62;                                // burst
            overlay(g, 0xFFFFFF, Math.max(0, 1 - s / 5f) * .5f * a);   // white flash
            // Ripples start on the 90u tick circle, 6 ticks apart, and fade out 150u beyond it.
            for (int i = 0; i < 3; i++) { float rr = (s - i * 6) * 6f * u; ring(g, cx, cy, Math.max(0, rr) + 90 * u, 3.5f * u, 0xB266FF, Math.max(0, 1 - rr / (150f * u)) * a); } // ripples
            Random r = new Random(99); for (int i = 0; i < 40; i++) { double ang = r.nextDouble() * Math.PI * 2; float rr = 90 * u + s * (1.5f + r.nextFloat() * 4) * u;
                rect(g, cx + (float) Math.cos(ang) * rr, cy + (float) Math.sin(ang) * rr, cx + (float) Math.cos(ang) * rr + 3 * u, cy + (float) Math.sin(ang) * rr + 3 * u, i % 2 == 0 ? 0xFFFFFF : 0xB266FF, Math.max(0, 1 - s / 40f) * a); } }
        if (at(62)) { thud(1.4f, .6f); ping(1.6f, 1f); }
        title(g, t, 66, 4, 0xB266FF, 3.0f, a);
    }

    // ── ISHIGORI (5) — a charge gathers, then a beam blasts across the screen ──
    private static void ishigori(GuiGraphics g, float t, float a) {
        // Plays the Ishigori scene. Particles rush into a source at the left for 30 ticks, a beam
        // fires across to the right edge from 30 to 84, and debris with a shock ring bursts near
        // 85% of the width.
        float cx = W * .26f, cy = H * .42f;
        overlay(g, 0x1A0D00, .9f * a);
        // The fixed seed gives each charge particle the same direction every frame, so only its
        // distance shrinks.
        Random r = new Random(31);
        if (t < 30) { float k = 1f - t / 30f;                                    // inrush charge
            // Starting distances of 60..220u are scaled by k, which falls from 1 to 0.
            for (int i = 0; i < 36; i++) { double ang = r.nextDouble() * Math.PI * 2; float d = (60 + r.nextFloat() * 160) * u * k;
                rect(g, cx + (float) Math.cos(ang) * d, cy + (float) Math.sin(ang) * d, cx + (float) Math.cos(ang) * d + 3 * u, cy + (float) Math.sin(ang) * d + 3 * u, 0xFFAA40, a); }
            disc(g, cx, cy, (4 + (1 - k) * 24) * u, 0xFFAA40, .8f * a); disc(g, cx, cy, (2 + (1 - k) * 12) * u, 0xFFFFFF, a);
            // Blips every 6 ticks up to 24, rising in pitch.
            if ((int) t % 6 == 0 && at((int) t)) blip(.5f + t * .03f, .5f); }
        if (at(30)) { thud(.5f, 1f); ping(.5f, 1f); }
        // The envelope ramps up over 6 ticks and down over the last 10 before tick 84. Example: t
        // = 79 gives .5. The beam's half-width is 70u ±8u times that value.
        if (t >= 30 && t < 84) { float k = Math.min(1f, (t - 30) / 6f) * Math.min(1f, (84 - t) / 10f), bw = (70 + (float) Math.sin(t * .9f) * 8) * u * k; // beam width, fades in and out
            // The three bands run from the source to the right edge, each narrower and brighter
            // than the last, so the core sits on top.
            rect(g, cx, cy - bw * 1, W, cy + bw * 1, 0xFF8800, .38f * a);        // outer plume
            rect(g, cx, cy - bw * .62f, W, cy + bw * .62f, 0xFFD240, .65f * a);  // mid fire
            rect(g, cx, cy - bw * .3f, W, cy + bw * .3f, 0xFFFFFF, a);           // white-hot core
            disc(g, cx, cy, bw * .9f, 0xFFD240, .9f * a);                        // bloom at the source
            // The seed changes every half tick, so the sparks flicker quickly within about 24u of
            // the beam edge.
            Random rr = new Random((int) (t * 2)); for (int i = 0; i < 26; i++) { float px = cx + rr.nextFloat() * (W - cx), py = cy + (rr.nextFloat() - .5f) * 2 * (bw + 24 * u);  // sparks
                rect(g, px, py, px + 4 * u, py + 2 * u, 0xFFD240, a); }
            shake(5 * k); }
        // debris and a shock ring at the far end
        if (t >= 30) { float s = t - 30; Random dr = new Random(88); for (int i = 0; i < 40; i++) { float bx = W * .85f + (dr.nextFloat() - .2f) * 40 * u, by = cy + (dr.nextFloat() - .5f) * 40 * u, vx = (dr.nextFloat() - .2f) * 3 * u, vy = (dr.nextFloat() - .5f) * 4 * u;
            // Seed 88 fixes the debris; each piece drifts with slight gravity (.04u·s²) and fades
            // out over 70 ticks.
            rect(g, bx + s * vx, by + s * vy + s * s * .04f * u, bx + s * vx + 5 * u, by + s * vy + s * s * .04f * u + 4 * u, 0x503D00, Math.max(0, 1 - s / 70f) * a); }
            ring(g, W * .85f, cy, s * 6f * u, 5 * u, 0xFFD240, Math.max(0, 1 - s / 30f) * a); }
        title(g, t, 44, 5, 0xFFE040, 2.4f, a);
    }

    // ── SHOKO (6) — ECG trace sweeps across, a pulsing cross, rising plus signs ──
    private static void shoko(GuiGraphics g, float t, float a) {
        // Plays the Shoko scene. A faint grid, an ECG trace that sweeps left to right for 55
        // ticks, a pulsing cross with ring and pings, and rising plus signs before the title.
        float cx = W / 2f, cy = H * .42f; overlay(g, 0x001110, .94f * a);
        // Grid lines every 16u, each 1 px wide.
        for (float x = 0; x < W; x += 16 * u) rect(g, x, 0, x + 1, H, 0x70FF80, .06f * a); for (float y = 0; y < H; y += 16 * u) rect(g, 0, y, W, y + 1, 0x70FF80, .06f * a); // faint grid
        // ECG: heartbeat trace sweeping left->right
        float sweep = Math.min(W, t * W / 55f); float prevx = Float.NaN, prevy = Float.NaN;
        // sweep reaches W at t = 55; NaN in prevx marks that no point has been drawn yet. ph is
        // the position inside a 70u-wide beat. Example: u = 2 and x = 70 give ph = .5, the R peak,
        // where both R ramps meet at 36.
        for (float x = 0; x <= sweep; x += 3) { float ph = x / u % 70f / 70f, dy = 0;
            if (ph > 0.3f && ph < 0.4f) dy = 4 * (float) Math.sin((ph - 0.3f) / 0.1f * (float) Math.PI); // P
            else if (ph > 0.44f && ph < 0.47f) dy = -4; // Q
            else if (ph >= 0.47f && ph < 0.50f) dy = -4 + (ph - 0.47f) / 0.03f * 40; // R up
            else if (ph >= 0.50f && ph < 0.54f) dy = 36 - (ph - 0.50f) / 0.04f * 46; // R down
            else if (ph >= 0.54f && ph < 0.57f) dy = -10 + (ph - 0.54f) / 0.03f * 10; // S return
            else if (ph > 0.65f && ph < 0.78f) dy = 7 * (float) Math.sin((ph - 0.65f) / 0.13f * (float) Math.PI); // T
            // Positive dy moves the trace up the screen.
            float yy = cy - dy * u;
            // Older stretches of the trace dim with distance behind the head, down to 30% of full
            // brightness.
            if (!Float.isNaN(prevx)) { float off = Math.max(.2f, 1 - (sweep - x) / W * .7f);
                line(g, prevx, prevy, x, yy, 5 * u, 0x30FF80, .25f * a * off); line(g, prevx, prevy, x, yy, 2 * u, 0x70FF80, a * off); }
            prevx = x; prevy = yy; }
        // dot riding the trace head
        if (t < 55 && !Float.isNaN(prevx)) disc(g, prevx, prevy, 4 * u, 0xFFFFFF, a);
        // pulsing cross
        if (t >= 20) { float beat = 1 + .12f * (float) Math.sin(t * .45f), hcy = H * .22f;
            // The cross pulses ±12% at 22% of the height.
            rect(g, cx - 6 * u * beat, hcy - 22 * u * beat, cx + 6 * u * beat, hcy + 22 * u * beat, 0x70FF80, a);
            rect(g, cx - 22 * u * beat, hcy - 6 * u * beat, cx + 22 * u * beat, hcy + 6 * u * beat, 0x70FF80, a); }
        if (at(24) || at(46) || at(62)) ping(1.4f, .8f);
        // rising plus signs
        Random r = new Random(17);
        // Seed 17 fixes each sign's column and speed; each one wraps over H + 20 px.
        for (int i = 0; i < 34; i++) { float px = r.nextFloat() * W, sp = .8f + r.nextFloat() * 1.6f;
            text(g, "+", px, H + 10 - (t * sp * u + r.nextFloat() * H) % (H + 20), 1.4f * u, 0x70FF80, a * .8f); }
        // From t = 44 a ring spreads from the cross at 5u per tick and fades over 36 ticks.
        if (t > 44) ring(g, W / 2f, H * .22f, (t - 44) * 5f * u, 3 * u, 0x70FF80, Math.max(0, 1 - (t - 44) / 36f) * a);
        title(g, t, 54, 6, 0x5CE08A, 2.4f, a);
    }
    // ── SIMURIAN (7) — starfield, rotating rings with ticks, orbiting dots and expanding waves ──
    private static void simurian(GuiGraphics g, float t, float a) {
        // Plays the Simurian scene. A twinkling starfield, three ringed dials with rotating ticks,
        // orbiting dots, a pulsing centre and waves sent out every 22 ticks.
        float cx = W / 2f, cy = H * .4f;
        overlay(g, 0x00080F, .94f * a);
        // Seed 4 fixes the 100 star positions. Each star's twinkle phase is offset by its index.
        Random r = new Random(4);                                       // twinkling starfield
        for (int i = 0; i < 100; i++) { float sx = r.nextFloat() * W, sy = r.nextFloat() * H;
            float twinkle = .3f + .7f * (float) Math.abs(Math.sin(t * .1f + i));
            rect(g, sx, sy, sx + 1.5f * u, sy + 1.5f * u, 0xDDFFFF, twinkle * a); }
        float grow = Math.min(1f, t / 20f);
        // Ring radii in units and their turn rates in rad per tick; the middle ring turns the
        // other way.
        float[] rr = {40, 62, 88}, sp = {.05f, -.035f, .02f};
        for (int i = 0; i < 3; i++) { float r2 = rr[i] * u * grow; ring(g, cx, cy, r2, 2 * u, 0x3ED6C8, a);
            for (int k = 0; k < 24; k++) { double ang = k / 24.0 * Math.PI * 2 + t * sp[i];
                // Every third tick is longer (9u) and paler.
                float ix = cx + (float) Math.cos(ang) * r2, iy = cy + (float) Math.sin(ang) * r2, tick = (k % 3 == 0 ? 9 : 4) * u;
                line(g, ix, iy, ix + (float) Math.cos(ang) * tick, iy + (float) Math.sin(ang) * tick, 2 * u, k % 3 == 0 ? 0xDDFFFF : 0x3ED6C8, a); } }
        // Eight dots alternate between orbits of 52u and 74u, which sit between the rings.
        for (int e = 0; e < 8; e++) { double ang = t * .045f + e * Math.PI * 2 / 8; float orbit = (e % 2 == 0 ? 52 : 74) * u * grow;
            disc(g, cx + (float) Math.cos(ang) * orbit, cy + (float) Math.sin(ang) * orbit, 3 * u, e % 2 == 0 ? 0xDDFFFF : 0x3ED6C8, a); }
        disc(g, cx, cy, (10 + 4 * (float) Math.sin(t * .3f)) * u, 0x3ED6C8, .8f * a);
        disc(g, cx, cy, 5 * u, 0xFFFFFF, a);
        if (at(4) || at(40)) ping(.7f, .8f);
        // Waves start at t = 0, 22, 44 and 66 and move out 3.4u per tick, fading out at 250u.
        for (int i = 0; i < 4; i++) { float age = t - i * 22, rS = age * 3.4f * u; if (age > 0) ring(g, cx, cy, Math.max(0, rS), 2 * u, 0x3ED6C8, Math.max(0, 1 - rS / (250f * u)) * a * .8f); } // expanding waves
        title(g, t, 50, 7, 0x3ED6C8, 2.6f, a);
    }
    // ── YUTA (8) — dark frame, descending ink strands, eyes opening one after another ──
    private static void yuta(GuiGraphics g, float t, float a) {
        // Plays the Yuta scene. A near-black frame with letterbox bars, ink strands hanging from
        // the top, six small eyes opening one after another, the two large eyes opening, and a
        // faint red tint.
        float cx = W / 2f, cy = H * .44f; int ink = 0x030409;
        overlay(g, ink, .97f * a);
        // Eight stacked bars shrink from 6% of H down to .75%, each at half alpha, so the bars
        // grow darker toward the top and bottom edges.
        for (int i = 0; i < 8; i++) { float k = i * .125f; rect(g, 0, 0, W, H * .06f * (1 - k), 0, .5f * a); rect(g, 0, H - H * .06f * (1 - k), W, H, 0, .5f * a); } // letterbox bars
        { Random r = new Random(8); for (int i = 0; i < 12; i++) { float px = r.nextFloat() * W, len = Math.min(1f, Math.max(0, t - 8) / 40f) * (30 + r.nextFloat() * 70) * u;
            // The strands grow for 40 ticks from t = 8 to lengths of 30..100u, each ending in a
            // blob.
            rect(g, px, 0, px + (3 + r.nextFloat() * 4) * u, len, 0, .9f * a); disc(g, px + 2 * u, len, 3.5f * u, 0, .9f * a); } } // descending ink strands
        // small eyes: {x, y, scale, start tick}
        { float[][] pos = new float[][]{{-150,-50,.34f,22},{150,-60,.34f,28},{-110,60,.3f,34},{115,52,.3f,40},{-70,-85,.26f,46},{72,-90,.26f,52}};
          // Each spec is {x and y offsets in units, scale, start tick}. Each eye opens over 8
          // ticks, and its vein seed is its start tick × 10.
          for (float[] spec : pos) { float k = Math.min(1f, Math.max(0, t - spec[3]) / 8f);
            if (k > 0) eye(g, cx + spec[0] * u, cy + spec[1] * u, spec[2], k, t, a * .9f, (long) (spec[3] * 10)); } }
        // The left eye opens over ticks 18..28 and the right one over 24..38, each matched by a
        // thud at its start.
        float e1 = Math.min(1f, Math.max(0, t - 18) / 10f), e2 = Math.min(1f, Math.max(0, t - 24) / 14f);
        { // the two large eyes
          eye(g, cx - 58 * u, cy, 1f, e1, t, a, 1); eye(g, cx + 58 * u, cy, 1f, e2, t, a, 2);
        }
        if (at(18) || at(24)) thud(.5f, .7f);
        overlay(g, 0x400000, .05f * a);
        title(g, t, 60, 8, 0xABABAB, 2.6f, a);
    }
    /** Eye: dark surround, a white that opens with open (0..1), red veins and a drifting pupil; s scales it. */
    private static void eye(GuiGraphics g, float ex, float ey, float s, float open, float t, float a, long sd) {
        // The white's half-height grows with open. Below 1 px, only the dark surround is drawn.
        float wd = 34 * u * s, ht = 30 * u * s * open; int white = 0xEAEAEA;
        disc(g, ex, ey, wd * 1.25f, 0, .9f * a);                       // dark surround
        if (ht < 1) return;
        for (float dy = -ht; dy <= ht; dy += 2) { float dx = (float) Math.sqrt(Math.max(0, 1 - (dy * dy) / (ht * ht + .01f))) * wd;
            rect(g, ex - dx, ey + dy, ex + dx, ey + dy + 2, white, a); }
        // The seed comes from sd, so each eye keeps the same vein pattern every frame.
        Random r = new Random(sd * 17); int br = 9;                      // red veins toward the pupil
        for (int i = 0; i < br; i++) { double ang = i / (double) br * Math.PI * 2 + r.nextDouble() * .3;
            float rr = wd * (.55f + r.nextFloat() * .45f);
            // The vertical squash min(1, ht/wd·1.4) keeps the veins inside a half-open white. At
            // full open (ht 30, wd 34) it reaches 1.
            line(g, ex + (float) Math.cos(ang) * rr, ey + (float) Math.sin(ang) * rr * Math.min(1f, ht / (wd + .01f) * 1.4f),
                    ex + (float) Math.cos(ang) * wd * .28f, ey + (float) Math.sin(ang) * wd * .28f * Math.min(1f, ht / (wd + .01f) * 1.4f),
                    u, 0xAA0000, .7f * a); }
        // The pupil drifts up to ±3u·s sideways and ±2u·s vertically, with phase sd so eyes don't
        // move together.
        float px = (float) Math.sin(t * .05f + sd) * 3 * u * s, py = (float) Math.cos(t * .06f + sd) * 2 * u * s, pr = u * s;
        disc(g, ex + px, ey + py, 5 * pr, 0, a);
        rect(g, ex + px - pr, ey + py - pr, ex + px + pr, ey + py + pr, 0xFF0000, .8f * a); // red glint
        // 2u lid bars frame the top and bottom of the white.
        rect(g, ex - wd, ey - ht - 2 * u, ex + wd, ey - ht, 0, a);   // eyelid edges
        rect(g, ex - wd, ey + ht, ex + wd, ey + ht + 2 * u, 0, a);
    }
    /**
     * Draws a labelled bar with the fill clamped at full. When frac is above 1, a glow spreads
     * past both ends by 40u per unit of overflow (frac 1.7 gives 28u) and the bar turns white.
     */
    private static void gauge(GuiGraphics g, String lbl, float cx, float y, float w, float frac, int col, float a) {
        text(g, lbl, cx, y - 11 * u, .8f * u, 0xC8C8FF, a * .9f);
        rect(g, cx - w / 2, y, cx + w / 2, y + 8 * u, 0x333333, .55f * a);
        rect(g, cx - w / 2, y, cx - w / 2 + w * Math.min(1f, frac), y + 8 * u, col, a);
        if (frac > 1) { float ov = (frac - 1) * 40 * u;                  // OVERFLOW pops over the cap
            rect(g, cx - w / 2 - ov, y - 3 * u, cx + w / 2 + ov, y + 11 * u, 0xA0A0FF, .28f * a);
            rect(g, cx - w / 2 - ov * .6f, y - u, cx + w / 2 + ov * .6f, y + 9 * u, 0xFFFFFF, .5f * a);
            rect(g, cx - w / 2, y, cx + w / 2, y + 8 * u, 0xFFFFFF, .85f * a); }
    }
    // ── MECHAMARU (3) — glowing core spins up; cursed energy overflows while physical drains ──
    private static void mechamaru(GuiGraphics g, float t, float a) {
        // Plays the Mechamaru scene. A core grows with halo, rings and spokes, two gauges run in
        // opposite directions (cursed climbing past full, physical draining to zero), and blips, a
        // ping and a thud lead into a fading shake and the title.
        float cx = W / 2f, cy = H * .30f; overlay(g, 0x03040A, .95f * a);
        float grow = Math.min(1f, t / 30f);                              // core grows in
        for (int l = 0; l < 9; l++) disc(g, cx, cy, (50 - l * 5) * u * grow, l % 2 == 0 ? 0x8080FF : 0xC0C0FF, .08f * a); // halo
        // Rings leave the core every 12 ticks at 3.4u per tick and fade out at 230u.
        for (int i = 0; i < 3; i++) { float rr = (t - i * 12) * 3.4f * u; ring(g, cx, cy, Math.max(0, rr), 2.5f * u, 0xC8C8FF, Math.max(0, 1 - rr / (230f * u)) * a); }
        for (int i = 0; i < 16; i++) { double ang = i / 16.0 * Math.PI * 2 + t * .02f;
            // Spoke lengths pulse between 14u and 28u, each with its own phase, and start 56u out.
            float tl = (14 + 14 * (float) Math.abs(Math.sin(t * .12f + i))) * u * grow, br = 56 * u * grow;
            line(g, cx + (float) Math.cos(ang) * br, cy + (float) Math.sin(ang) * br, cx + (float) Math.cos(ang) * (br + tl), cy + (float) Math.sin(ang) * (br + tl), 3 * u, i % 2 == 0 ? 0xFFFFFF : 0xA0A0FF, a * .9f); }
        disc(g, cx, cy, 20 * u * grow * (1 + .05f * (float) Math.sin(t * .4f)), 0xA0A0FF, .9f * a); // pulsing core
        disc(g, cx, cy, 11 * u * grow, 0xFFFFFF, a);
        // cf climbs from 0 at t = 10 to 1.7 at t = 32, passing full near t = 23. pf drains from 1
        // at t = 14 to 0 at t = 38. Example: t = 21 gives cf = .85 and pf ≈ .71.
        float cf = Math.min(1.7f, Math.max(0, t - 10) / 22f * 1.7f), pf = Math.max(0, 1 - Math.max(0, t - 14) / 24f); // cursed climbs past the cap, physical drains to zero
        gauge(g, "CURSED ENERGY", cx, H * .64f, 150 * u, cf, 0xA0A0FF, a);
        // Below 1%, the physical bar turns grey.
        gauge(g, "PHYSICAL", cx, H * .75f, 150 * u, pf, pf > .01f ? 0xE00000 : 0x555555, a);
        // The percentage is truncated and turns red at 0. OVERFLOW appears only while cf exceeds
        // 1.
        text(g, (int) (pf * 100) + "%", cx + 94 * u, H * .75f, .8f * u, pf > .01f ? 0xEEEEEE : 0xFF4444, a); if (cf > 1) text(g, "OVERFLOW", cx + 98 * u, H * .64f, .8f * u, 0xFFFFFF, a);
        if (at(8) || at(14) || at(20)) blip(.6f, .6f);
        if (at(32)) { ping(.7f, .9f); thud(.6f, .7f); }
        // The shake decays from 2 to 0 over the 20 ticks after tick 32.
        if (t >= 32) shake(Math.max(0, 2 - (t - 32) * .1f));
        title(g, t, 56, 3, 0xC8C8FF, 2.0f, a);
    }

}
