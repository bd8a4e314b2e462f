/*
 * Shows a two-pane view of players: a searchable, scrollable list on the left and the selected
 * player's traits on the right, where clicking a trait asks TraitNet to add or remove it. State is
 * the flat data array, replaced whole by update, plus the search text, the selected id, two scroll
 * offsets and a held-only filter. Each render and mouse handler calls layout first, so positions
 * follow the current screen size. Hit-testing repeats the drawing math so each click maps to the
 * row drawn under it.
 */
package dev.raldator.client;

import dev.raldator.CustomTrait;
import dev.raldator.Trait;
import dev.raldator.TraitNet;

import java.util.Arrays;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class PlayerListScreen extends Screen {

    // Flat array, five entries per player: id, name, online flag ("1"), current CT, trait bits.
    private String[] data;
    /**
     * Matched case-insensitively against player names; key input keeps it at 24 characters or
     * fewer.
     */
    private String search = "";
    /**
     * Holds a player id, the first field of an entry, rather than an index, so the selection
     * survives updates that reorder entries; selIndex gives −1 when the id matches nothing.
     */
    private String selected = "";
    /**
     * Row offsets that are clamped only while drawing, so the wheel handler can push them out of
     * range until the next frame.
     */
    private int scrollP = 0;
    private int scrollT = 0;
    private boolean heldOnly = false;

    private int px, py, pw, ph;
    private int leftW = 170;

    public PlayerListScreen(String[] data) {
        super(Component.m_237113_("Players"));
        this.data = data;
        if (data.length >= 5) selected = data[0];
    }

    public void update(String[] newData) { this.data = newData; }

    /**
     * Centres a panel of at most 470x300 that stays at least 4 pixels inside each screen edge; a
     * 400-wide screen gives pw 392 and px 4.
     */
    private void layout() {
        pw = Math.min(this.f_96543_ - 8, 470);
        ph = Math.min(this.f_96544_ - 8, 300);
        px = (this.f_96543_ - pw) / 2;
        py = (this.f_96544_ - ph) / 2;
    }

    /**
     * Returns entry numbers, not array offsets; an empty query keeps every entry.
     */
    private int[] filtered() {
        int n = data.length / 5;
        int[] out = new int[n];
        int c = 0;
        String q = search.toLowerCase();
        for (int i = 0; i < n; i++) {
            if (q.isEmpty() || data[i * 5 + 1].toLowerCase().contains(q)) out[c++] = i;
        }
        return Arrays.copyOf(out, c);
    }

    private int selIndex() {
        for (int i = 0; i < data.length / 5; i++) if (data[i * 5].equals(selected)) return i;
        return -1;
    }

    /**
     * Drops one character at a time until the text plus "..." fits in max pixels. It stops at one
     * character, so very narrow widths can still overflow.
     */
    private String fit(String s, int max) {
        if (this.f_96547_.m_92895_(s) <= max) return s;
        String x = s;
        while (x.length() > 1 && this.f_96547_.m_92895_(x + "...") > max)
            x = x.substring(0, x.length() - 1);
        return x + "...";
    }

    private boolean in(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private int listTop() { return py + 52; }
    /**
     * Counts 14-pixel rows between listTop and 34 pixels above the panel bottom, never fewer than
     * one; ph 300 gives (300 − 34 − 52) / 14 = 15 rows.
     */
    private int listRows() { return Math.max(1, (py + ph - 34 - listTop()) / 14); }

    private int[] traitRows() {
        int si = selIndex();
        Trait[] all = Trait.values();
        int[] out = new int[all.length];
        int c = 0;
        for (int col = 0; col < all.length; col++) {
            // Field 4 holds one character per Trait ordinal, and positions past its end count as
            // '0'. '1', 'S' and 'A' count as held, so paused and pending-add traits show as held
            // while 'R' does not.
            char mode = (si >= 0 && col < data[si * 5 + 4].length()) ? data[si * 5 + 4].charAt(col) : '0';
            boolean held = mode == '1' || mode == 'S' || mode == 'A';
            if (heldOnly && !held) continue;
            out[c++] = col;
        }
        return Arrays.copyOf(out, c);
    }

    private int rx() { return px + 8 + leftW + 10; }
    private int rw() { return px + pw - 8 - rx(); }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        layout();
        this.m_280273_(g);
        g.m_280509_(px, py, px + pw, py + ph, 0xFF101029);
        g.m_280509_(px, py, px + pw, py + 24, 0xFF1A1A1A);
        g.m_280509_(px, py + 24, px + pw, py + 25, 0xFF67BB5D);
        g.m_280056_(this.f_96547_, "RaldaTor - Players", px + 10, py + 4, 0xFFFFC857, false);
        g.m_280056_(this.f_96547_, (data.length / 5) + " players (online and offline)",
                px + 10, py + 13, 0xFF8A8A9C, false);

        // ---- left: player list ----
        int lx = px + 8;
        g.m_280509_(lx, py + 32, lx + leftW, py + 46, 0xFF0C0C12);
        g.m_280509_(lx, py + 32, lx + leftW, py + 33, 0xFF30303F);
        // The trailing underscore is shown in alternate 400 ms periods, giving a blinking cursor.
        String sq = search.isEmpty() ? "Search players..." : (search + (System.currentTimeMillis() / 400 % 2 == 0 ? "_" : ""));
        g.m_280056_(this.f_96547_, fit(sq, leftW - 8), lx + 4, py + 35,
                search.isEmpty() ? 0xFF747474 : 0xFFFFFFFF, false);

        int[] rows = filtered();
        int perPage = listRows();
        // The clamp keeps the last page full: with 20 matches and 15 rows, scrollP is at most 5,
        // and with fewer matches than rows it is 0.
        scrollP = Math.max(0, Math.min(scrollP, Math.max(0, rows.length - perPage)));
        for (int i = 0; i < perPage && i + scrollP < rows.length; i++) {
            int e = rows[i + scrollP];
            int ry = listTop() + i * 14;
            boolean sel = data[e * 5].equals(selected);
            boolean hov = in(mx, my, lx, ry, leftW, 13);
            g.m_280509_(lx, ry, lx + leftW, ry + 13, sel ? 0xFF473129 : (hov ? 0xFF1A1A1A : 0xFF0D0D0D));
            boolean online = "1".equals(data[e * 5 + 2]);
            g.m_280509_(lx + 3, ry + 4, lx + 8, ry + 9, online ? 0xFF4CAF50 : 0xFF747474);
            g.m_280056_(this.f_96547_, fit(data[e * 5 + 1], leftW - 18), lx + 13, ry + 3,
                    online ? 0xFFFFFFFF : 0xFFAAAAAA, false);
        }
        if (rows.length > perPage)
            g.m_280056_(this.f_96547_, "scroll: " + (scrollP + 1) + "-" + Math.min(rows.length, scrollP + perPage)
                    + " of " + rows.length, lx, py + ph - 30, 0xFF8A8A9C, false);

        // ---- right: traits ----
        int rx = rx(), rw = rw();
        int si = selIndex();
        if (si < 0) {
            g.m_280056_(this.f_96547_, "Select a player on the left.", rx, py + 36, 0xFF8A8A9C, false);
        } else {
            String name = data[si * 5 + 1];
            boolean online = "1".equals(data[si * 5 + 2]);
            g.m_280056_(this.f_96547_, fit(name + (online ? "  (online)" : "  (offline)"), rw), rx, py + 32, 0xFFFFFFFF, false);
            g.m_280056_(this.f_96547_, fit("Current CT: " + data[si * 5 + 3], rw), rx, py + 42, 0xFF8A8A9C, false);
            // This toggle box must match the one tested in the click handler.
            boolean tH = in(mx, my, rx + rw - 80, py + 31, 80, 12);
            g.m_280509_(rx + rw - 80, py + 31, rx + rw, py + 43, heldOnly ? 0xFF473129 : (tH ? 0xFF30303F : 0xFF222222));
            g.m_280137_(this.f_96547_, heldOnly ? "Held only" : "All traits", rx + rw - 40, py + 33, 0xFFFFFFFF);

            int[] cols = traitRows();
            // With ph 300, (300 − 34 − 56) / 13 gives 16 trait rows.
            int tTop = py + 56, perT = Math.max(1, (py + ph - 34 - tTop) / 13);
            scrollT = Math.max(0, Math.min(scrollT, Math.max(0, cols.length - perT)));
            for (int i = 0; i < perT && i + scrollT < cols.length; i++) {
                int col = cols[i + scrollT];
                Trait t = Trait.values()[col];
                int ty = tTop + i * 13;
                char mode = col < data[si * 5 + 4].length() ? data[si * 5 + 4].charAt(col) : '0';
                boolean held = mode == '1' || mode == 'S' || mode == 'A';
                boolean hovT = in(mx, my, rx, ty, rw, 12);
                g.m_280509_(rx, ty, rx + rw, ty + 12, hovT ? 0xFF1A1A1A : 0xFF0D0D0D);
                // Held traits get a swatch in t.color with full alpha forced on; unheld ones get a
                // hollow box, made by painting over the middle.
                g.m_280509_(rx + 3, ty + 2, rx + 11, ty + 10, held ? (0xFF000000 | t.color) : 0xFF222222);
                if (!held) g.m_280509_(rx + 4, ty + 3, rx + 10, ty + 9, 0xFF0C0C12);
                int traitMode = CustomTrait.mode(t);
                // A per-player mode character takes precedence, and the trait's global CustomTrait
                // mode is shown only when none of S, A or R applies.
                String tag = mode == 'S' ? "  [paused: disabled for all]"
                        : mode == 'A' ? "  [pending add]"
                        : mode == 'R' ? "  [pending remove]"
                        : (traitMode == CustomTrait.OFF_ALL) ? "  [disabled]"
                        : (traitMode == CustomTrait.OFF_NEW) ? "  [off for new]" : "";
                g.m_280056_(this.f_96547_, fit(t.display + tag, rw - 18), rx + 16, ty + 2,
                        held ? 0xFFFFFFFF : 0xFF8A8A9C, false);
            }
            if (cols.length > perT)
                g.m_280056_(this.f_96547_, "scroll: " + (scrollT + 1) + "-" + Math.min(cols.length, scrollT + perT)
                        + " of " + cols.length, rx, py + ph - 30, 0xFF8A8A9C, false);
        }

        g.m_280056_(this.f_96547_, fit("Click a trait to add or remove it. Offline changes apply on their next login.", pw - 100),
                px + 10, py + ph - 14, 0xFF8A8A9C, false);
        int cb = px + pw - 68;
        boolean cbH = in(mx, my, cb, py + ph - 20, 60, 14);
        g.m_280509_(cb, py + ph - 20, cb + 60, py + ph - 6, cbH ? 0xFF47042A : 0xFF47042A);
        g.m_280509_(cb, py + ph - 20, cb + 60, py + ph - 19, 0xFFE53935);
        g.m_280137_(this.f_96547_, "Close", cb + 30, py + ph - 16, 0xFFFFFFFF);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        layout();
        int lx = px + 8;
        // The close button is tested first, so it wins over any row beneath it.
        if (in(mx, my, px + pw - 68, py + ph - 20, 60, 14)) { this.m_7379_(); return true; }
        int[] rows = filtered();
        int perPage = listRows();
        for (int i = 0; i < perPage && i + scrollP < rows.length; i++) {
            if (in(mx, my, lx, listTop() + i * 14, leftW, 13)) {
                // Picking a player resets the trait scroll so the new list starts at its top.
                selected = data[rows[i + scrollP] * 5];
                scrollT = 0;
                return true;
            }
        }
        int si = selIndex();
        int rx = rx(), rw = rw();
        if (si >= 0) {
            if (in(mx, my, rx + rw - 80, py + 31, 80, 12)) { heldOnly = !heldOnly; scrollT = 0; return true; }
            int[] cols = traitRows();
            // Recomputes the same row count as drawing so the clicked row maps to the same trait.
            int perT = Math.max(1, (py + ph - 34 - (py + 56)) / 13);
            for (int i = 0; i < perT && i + scrollT < cols.length; i++) {
                if (in(mx, my, rx, py + 56 + i * 13, rw, 12)) {
                    int col = cols[i + scrollT];
                    char mode = col < data[si * 5 + 4].length() ? data[si * 5 + 4].charAt(col) : '0';
                    boolean held = mode == '1' || mode == 'S' || mode == 'A';
                    // Asks to add when the trait is not held and to remove when it is; this
                    // screen's data changes only when a later update replaces it.
                    TraitNet.sendOp(selected, col, !held);
                    return true;
                }
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        layout();
        // The pane is chosen by x, with the left side ending midway in the gap between panes. A
        // positive delta moves one row toward the top, and the bounds are applied on the next
        // draw.
        if (mx < px + 8 + leftW + 5) scrollP += delta > 0 ? -1 : 1; else scrollT += delta > 0 ? -1 : 1;
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Key code 259 removes the last search character and resets the list scroll; it is
        // consumed even when the search is already empty.
        if (keyCode == 259) { if (!search.isEmpty()) { search = search.substring(0, search.length() - 1); scrollP = 0; } return true; }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        // Accepts characters from 32 up, except 127, while the query is shorter than 24, and
        // resets the list scroll so matches start at the top; anything else returns false.
        if (c >= 32 && c != 127 && search.length() < 24) { search += c; scrollP = 0; return true; }
        return false;
    }
}
