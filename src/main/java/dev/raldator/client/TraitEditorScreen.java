/*
 * Runs an in-game editor for per-trait stat values, custom trait names, availability modes and
 * command lists, and sends all of them in one TraitNet.sendEdit call. The constructor fills
 * working state (work, workNames, workModes, cmds) from TraitValues.snapshot and CustomTrait, and
 * every edit changes only that working state until save runs. Each render, click and scroll first
 * calls layout, which recomputes all geometry from the current size and selection, so hit tests
 * use the same rectangles that render draws. Clicks are handled in priority order: the
 * availability dialog, then the ShikiUi strip, then the numeric stat box being typed in, then the
 * custom panel's text fields, then the left trait list, the footer buttons and the stat cells.
 */
package dev.raldator.client;

import dev.raldator.CustomTrait;
import dev.raldator.Stat;
import dev.raldator.Trait;
import dev.raldator.TraitNet;
import dev.raldator.TraitValues;
import dev.raldator.fix.ShikiPreview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class TraitEditorScreen extends Screen {

    // Special ids in the left column that are not trait ordinals
    private static final int CUSTOM = -1;
    private static final int CUSTOM_BACK = -2;
    private static final int CUSTOM_ADD = -3;

    /**
     * Colours are packed as alpha, red, green and blue bytes; BG is slightly translucent, while
     * the other colours here are opaque.
     */
    private static final int BG = 0xF2101018;
    private static final int PANEL = 0xFF16161F;
    private static final int BORDER = 0xFF30303F;
    private static final int TEXT = 0xFFE8E8F0;
    private static final int DIM = 0xFF8A8A9C;
    private static final int GOLD = 0xFFFFC857;
    private static final int GREEN = 0xFF4CD27A;
    private static final int RED = 0xFFE5534B;
    private static final int FIELD = 0xFF0C0C12;

    /**
     * These are values of the keyCode passed to m_7933_ and textKey, in the GLFW key numbering.
     */
    private static final int KEY_ENTER = 257;
    private static final int KEY_KP_ENTER = 335;
    private static final int KEY_BACKSPACE = 259;
    private static final int KEY_ESCAPE = 256;

    private final Trait[] traits = Trait.values();
    private final Stat[] stats = Stat.values();
    /**
     * Working copy of every stat value, indexed [trait ordinal][stat ordinal]; the screen edits
     * only this array, and save flattens it back in trait-major order.
     */
    private final double[][] work = new double[traits.length][stats.length];
    /**
     * One editable command list per trait, indexed by trait ordinal; entries may be blank or
     * untrimmed while being typed, and they are cleaned only in joined.
     */
    private final List<List<String>> cmds = new ArrayList<>();

    /**
     * Ordinal of the trait shown on the right; scrolling in section 0 keeps it below
     * Trait.CUSTOM.ordinal(), and entering the custom section moves it to a custom ordinal.
     */
    private int selected = 0;
    /**
     * Stat ordinal whose value box is receiving typed characters, or -1 when none is; editText
     * holds the unparsed text until commitEdit parses it.
     */
    private int editing = -1;
    private String editText = "";
    /**
     * Header message shown only when nothing is unsaved; adjust and the reset buttons clear it.
     */
    private String status = "";

    /**
     * Geometry in virtual, unscaled coordinates, written by layout and read by every draw and
     * hit-test helper.
     */
    private int px, py, pw, ph;
    private int tabX, tabY, tabW, tabH;
    private int rx, rw, cellW, cellH, rowsY, footY;
    private int page, sub;
    private float uiScale = 1.0f;
    /**
     * Cleared for good once opening the scale transform throws; from then on layout always uses a
     * scale of 1.
     */
    private boolean scaleOk = true;
    private int infoLines = 1, descLines = 1, rowsBottom;
    /**
     * Names and availability modes as edited, indexed by trait ordinal; isDirty compares them with
     * the CustomTrait values to detect unsaved changes.
     */
    private String[] workNames = CustomTrait.names();
    private int[] workModes = CustomTrait.modes();

    /**
     * 0 shows the built-in traits plus a Custom entry; 1 shows the Back and Add rows followed by a
     * window of custom traits starting lscroll entries in.
     */
    private int section = 0;
    private int lscroll = 0;
    private boolean dialogOpen = false;

    /**
     * Text-field state for the custom panel: tedit is 0 for none, 1 for the name box and 2 for
     * command tidx; cscroll is the first visible command row; tbackup is what Escape restores;
     * hint is rebuilt each frame by drawCustomPanel.
     */
    private int tidx = 0;
    private int cscroll = 0;
    private int tedit = 0;
    private String tbackup = "";
    private String hint = "";

    /**
     * Commands are loaded only when CustomTrait.editable holds; otherwise every list starts empty
     * and no input path can edit them.
     */
    public TraitEditorScreen() {
        super(Component.m_237113_("RaldaTor"));
        for (int i = 0; i < traits.length; i++) {
            cmds.add(CustomTrait.editable ? split(CustomTrait.command(i)) : new ArrayList<>());
        }
        // The snapshot is flat and trait-major, so trait t and stat s sit at t*Stat.COUNT+s; with
        // Stat.COUNT 20, trait 2 stat 3 is entry 43.
        double[] live = TraitValues.snapshot();
        for (Trait t : traits) {
            for (Stat s : stats) {
                work[t.ordinal()][s.ordinal()] = live[t.ordinal() * Stat.COUNT + s.ordinal()];
            }
        }
    }

    /**
     * fit scales a 440 by 262 design to f_96543_ and f_96544_ less an 8 px margin, capped at 1 and
     * floored at 0.3, and the virtual extents are the real ones divided by fit. For example, 300
     * and 200 give fit = min(292/440, 192/262) ≈ 0.664, a virtual area of 452 by 301, a 444 by 293
     * panel and px = 4.
     */
    private void layout() {
        float fit = 1f;
        if (scaleOk) {
            fit = Math.min(1f, Math.min((f_96543_ - 8) / 440f, (f_96544_ - 8) / 262f));
            if (fit < 0.3f) fit = 0.3f;
        }
        uiScale = fit;
        int vw = fit >= 1f ? f_96543_ : (int) (f_96543_ / fit);
        int vh = fit >= 1f ? f_96544_ : (int) (f_96544_ / fit);
        pw = Math.min(vw - 8, 470);
        ph = Math.min(vh - 8, 300);
        px = (vw - pw) / 2;
        py = (vh - ph) / 2;
        tabX = px + 8;
        tabY = py + 32;
        tabW = 112;
        footY = py + ph - 22;
        // In section 0, the height between tabY and footY-25 is shared by one row per built-in
        // trait plus the Custom entry, kept between 14 and 24 px; 200 px over 13 rows gives 15.
        // Section 1 uses fixed 15 px rows, and leftRows relies on that for its budget.
        tabH = section == 1 ? 15 : Math.max(14, Math.min(24, (footY - 25 - tabY) / (Trait.CUSTOM.ordinal() + 1)));
        rx = tabX + tabW + 12;
        rw = px + pw - 8 - rx;
        cellW = (rw - 10) / 2;
        int styleTop = py + 68 + ShikiUi.shift(selected);
        // A second description line is used only if the space below styleTop would still give six
        // rows of at least 28 px; when it is used, ShikiUi.dy pushes the stat rows down by 10.
        boolean twoLines = (footY - 24 - styleTop) / 6 >= 28;
        descLines = twoLines ? 2 : 1;
        infoLines = 2;
        ShikiUi.dy = twoLines ? 10 : 0;
        rowsY = styleTop + ShikiUi.dy;
        rowsBottom = footY - 4 - 10 * infoLines;
        // Six cell rows share the space from rowsY to rowsBottom, each kept between 22 and 30 px
        // high.
        cellH = Math.max(22, Math.min(30, (rowsBottom - rowsY) / 6));
    }

    /**
     * Maps a raw mouse coordinate into the virtual coordinates used by layout; at a scale of 0.5,
     * a raw x of 100 becomes 200.
     */
    private double ux(double mc) {
        return mc / uiScale;
    }

    /**
     * Returns the index of the last space at which the prefix still fits width. It returns the
     * full length when the whole text fits or when no space-delimited prefix fits. Callers print
     * the remainder, trimmed, as a second line.
     */
    private int splitAt(String text, int width) {
        if (f_96547_.m_92895_(text) <= width) return text.length();
        int cut = -1;
        for (int i = 1; i < text.length(); i++) {
            if (text.charAt(i) != ' ') continue;
            if (f_96547_.m_92895_(text.substring(0, i)) > width) break;
            cut = i;
        }
        return cut < 0 ? text.length() : cut;
    }

    /**
     * Column and row come from ShikiUi for the current selection, page and sub; columns are cellW
     * wide with a 10 px gutter between them.
     */
    private int cellX(int s) {
        return rx + ShikiUi.col(s, selected, page, sub) * (cellW + 10);
    }

    private int cellY(int s) {
        return rowsY + ShikiUi.row(s, selected, page, sub) * cellH;
    }

    /**
     * Half-open rectangle test: points on the right and bottom edges count as outside.
     */
    private boolean in(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private boolean toggle(int s) {
        return stats[s].kind == Stat.Kind.TOGGLE;
    }

    private int minusX(int s) {
        return cellX(s);
    }

    private int plusX(int s) {
        return cellX(s) + cellW - 14;
    }

    /**
     * Non-toggle cells keep 16 px on each side for the 14 px minus and plus buttons, which leaves
     * a 2 px gap; toggles use the whole cell width as their box.
     */
    private int boxX(int s) {
        return cellX(s) + (toggle(s) ? 0 : 16);
    }

    private int boxW(int s) {
        return toggle(s) ? cellW : cellW - 32;
    }

    /**
     * Controls sit 9 px below the label and move down by up to 3 px as cells grow: a cellH of 22
     * adds 0, and 30 adds 8/3 = 2.
     */
    private int ctrlY(int s) {
        return cellY(s) + 9 + Math.min(3, (cellH - 22) / 3);
    }

    /**
     * Returns the first visible stat whose cell contains the point, or -1. The test height is
     * cellH-1, so a boundary pixel belongs to only one row.
     */
    private int cellAt(double mx, double my) {
        for (int s = 0; s < stats.length; s++) {
            if (!vis(s)) continue;
            if (in(mx, my, cellX(s), cellY(s), cellW, cellH - 1)) return s;
        }
        return -1;
    }

    /**
     * Compares working state with live state rather than with defaults: stat values within 1e-9,
     * sanitized custom names against t.display, the mode arrays and, through cmdDirty, the joined
     * command strings. Only the header indicator uses it.
     */
    private boolean isDirty() {
        double[] live = TraitValues.snapshot();
        for (Trait t : traits) {
            for (Stat s : stats) {
                if (Math.abs(work[t.ordinal()][s.ordinal()] - live[t.ordinal() * Stat.COUNT + s.ordinal()]) > 1e-9) {
                    return true;
                }
            }
        }
        for (Trait t : traits) {
            if (t.isCustom() && !CustomTrait.sanitizeName(workNames[t.ordinal()], t).equals(t.display)) return true;
        }
        return !Arrays.equals(workModes, CustomTrait.modes()) || cmdDirty();
    }

    /**
     * When commands are locked, the lists were never loaded, so they are not compared.
     */
    private boolean cmdDirty() {
        if (!CustomTrait.editable) return false;
        for (int i = 0; i < traits.length; i++) {
            if (!joined(i).equals(CustomTrait.command(i))) return true;
        }
        return false;
    }

    /**
     * Compares against defaults rather than live values, so an already saved customization still
     * marks the tab with a *; any non-empty command list counts as a modification.
     */
    private boolean traitModified(Trait t) {
        if (t.isCustom() && !CustomTrait.sanitizeName(workNames[t.ordinal()], t).equals(CustomTrait.defaultName(t))) return true;
        if (!joined(t.ordinal()).isEmpty()) return true;
        if (workModes[t.ordinal()] != CustomTrait.defaultModes()[t.ordinal()]) return true;
        return statsModified(t);
    }

    /**
     * True if any stat of t differs from t.def by more than 1e-9; unusedSlot and traitModified use
     * it.
     */
    private boolean statsModified(Trait t) {
        for (Stat s : stats) {
            if (Math.abs(work[t.ordinal()][s.ordinal()] - t.def(s)) > 1e-9) return true;
        }
        return false;
    }

    private void text(GuiGraphics g, String s, int x, int y, int color) {
        g.m_280056_(f_96547_, s, x, y, color, false);
    }

    /**
     * Removes one trailing character at a time until the rest plus "..." fits, keeping at least
     * one character.
     */
    private String fit(String s, int width) {
        if (f_96547_.m_92895_(s) <= width) return s;
        String out = s;
        while (out.length() > 1 && f_96547_.m_92895_(out + "...") > width) {
            out = out.substring(0, out.length() - 1);
        }
        return out + "...";
    }

    private static int rgb(int color) {
        return 0xFF000000 | color;
    }

    /**
     * Mixes two colours channel by channel, taking t of a and 1-t of b, and always returns an
     * opaque colour; a red channel of 255 blended with black at 0.55 gives 140.
     */
    private static int blend(int a, int b, float t) {
        int r = (int) (((a >> 16) & 255) * t + ((b >> 16) & 255) * (1 - t));
        int gr = (int) (((a >> 8) & 255) * t + ((b >> 8) & 255) * (1 - t));
        int bl = (int) ((a & 255) * t + (b & 255) * (1 - t));
        return 0xFF000000 | r << 16 | gr << 8 | bl;
    }

    /**
     * Fill is color darkened toward black (55% of color when hovered, 30% otherwise), with a 1 px
     * top line in full color and the label fitted and centered.
     */
    private void button(GuiGraphics g, int x, int y, int w, int h, String label, int color, boolean hover) {
        g.m_280509_(x, y, x + w, y + h, hover ? blend(color, 0xFF000000, 0.55f) : blend(color, 0xFF000000, 0.3f));
        g.m_280509_(x, y, x + w, y + 1, color);
        g.m_280137_(f_96547_, fit(label, w - 4), x + w / 2, y + (h - 8) / 2, 0xFFFFFFFF);
    }

    /**
     * Footer buttons are laid out right to left: index 0 ends 10 px from the panel's right edge,
     * and each following one sits 78 px further left, leaving 6 px between the 72 px buttons.
     */
    private int btnX(int i) {
        return px + pw - 10 - 72 - i * 78;
    }

    private boolean overBtn(double mx, double my, int i) {
        return in(mx, my, btnX(i), footY, 72, 16);
    }

    /**
     * Draws the header, left list, mode button, description, strip, custom panel or stat cells,
     * info line, footer and, last, the dialog.
     */
    @Override
    public void m_88315_(GuiGraphics g, int rawX, int rawY, float delta) {
        // Layout runs every frame so that resizes and selection changes take effect before
        // anything is drawn.
        layout();
        m_280273_(g);

        // When the panel does not fit, everything is drawn inside a transform opened on
        // m_280168_(). scaled records whether the opening call succeeded, so the closing m_85849_
        // call, here or at the end, runs only in that case. On any failure, scaling is switched
        // off and layout is redone at scale 1.
        boolean scaled = false;
        if (uiScale < 1f) {
            try {
                g.m_280168_().m_85836_();
                scaled = true;
                g.m_280168_().m_85841_(uiScale, uiScale, 1f);
            } catch (Throwable anyFailure) {
                if (scaled) {
                    try {
                        g.m_280168_().m_85849_();
                    } catch (Throwable ignored) {
                    }
                }
                scaled = false;
                scaleOk = false;
                layout();
            }
        }

        // Mouse coordinates are converted into virtual space to match the scaled drawing. While
        // the dialog is open, the panel sees the mouse far off-screen so nothing beneath it
        // highlights, and the real position is kept for drawDialog.
        int mouseX = (int) Math.floor(ux(rawX));
        int mouseY = (int) Math.floor(ux(rawY));
        int realMouseX = mouseX;
        int realMouseY = mouseY;
        if (dialogOpen) {
            mouseX = -10000;
            mouseY = -10000;
        }

        Trait current = traits[selected];
        int accent = rgb(current.color);

        g.m_280509_(px - 1, py - 1, px + pw + 1, py + ph + 1, BORDER);
        g.m_280509_(px, py, px + pw, py + ph, BG);
        g.m_280509_(px, py, px + pw, py + 24, PANEL);
        g.m_280509_(px, py + 24, px + pw, py + 25, accent);
        text(g, "RaldaTor", px + 10, py + 4, GOLD);
        text(g, "Values for this world / server", px + 10, py + 13, DIM);

        // The header shows "Unsaved changes" whenever isDirty finds a difference from live values;
        // otherwise it shows the last status message or "No changes".
        boolean dirty = isDirty();
        String state = dirty ? "Unsaved changes" : (status.isEmpty() ? "No changes" : status);
        text(g, state, px + pw - 10 - f_96547_.m_92895_(state), py + 8, dirty ? GOLD : DIM);

        // Negative ids are the special rows. Custom shows the count of custom traits that are not
        // fully disabled, and the Add row turns grey once unusedSlot finds no free slot.
        int[] rows = leftRows();
        for (int k = 0; k < rows.length; k++) {
            int id = rows[k];
            int y = tabY + k * tabH;
            boolean hover = in(mouseX, mouseY, tabX, y, tabW, tabH - 2);
            int h = tabH - 2;

            if (id < 0) {
                boolean full = id == CUSTOM_ADD && unusedSlot() == null;
                int labelColor = id == CUSTOM_ADD ? (full ? 0xFF747474 : 0xFF4CAF50) : DIM;
                g.m_280509_(tabX, y, tabX + tabW, y + h, hover ? 0xFF1E1E2A : PANEL);
                String label = id == CUSTOM ? "Custom (" + customOn() + "/45) >" : (id == CUSTOM_BACK ? "< Back to traits" : "+ New custom trait");
                text(g, fit(label, tabW - 12), tabX + 7, y + (h - 8) / 2, id == CUSTOM ? TEXT : labelColor);
                continue;
            }

            Trait t = traits[id];
            boolean active = t.ordinal() == selected;
            int tc = rgb(t.color);
            // A trait that is not ON shows a faded dot and a "new" or "off" tag, so its label
            // reserves 20 px instead of 8. A trait that is ON and differs from its defaults shows
            // a gold *.
            boolean off = workModes[id] != CustomTrait.ON;

            g.m_280509_(tabX, y, tabX + tabW, y + h, active ? blend(tc, BG, 0.28f) : (hover ? 0xFF1E1E2A : PANEL));
            if (active) g.m_280509_(tabX, y, tabX + 3, y + h, tc);
            g.m_280509_(tabX + 8, y + h / 2 - 2, tabX + 12, y + h / 2 + 2, off ? blend(tc, PANEL, 0.35f) : tc);
            String label = t.isCustom() ? (t.slot() + " " + shortOf(t)) : shortOf(t);
            int reserve = off ? 20 : 8;
            text(g, fit(label, tabW - 22 - reserve), tabX + 17, y + (h - 8) / 2, active ? 0xFFFFFFFF : (off ? 0xFF747474 : TEXT));

            if (off) {
                text(g, workModes[id] == CustomTrait.OFF_NEW ? "new" : "off", tabX + tabW - 20, y + (h - 8) / 2, workModes[id] == CustomTrait.OFF_NEW ? 0xFFFFB300 : 0xFFE53935);
            } else if (traitModified(t)) {
                text(g, "*", tabX + tabW - 9, y + (h - 8) / 2, GOLD);
            }
        }

        text(g, fit(nameOf(current), rw - 104), rx, tabY - 1, accent);
        // The mode button's colour and label follow workModes for the selected trait; clicking it
        // opens the dialog.
        int mode = workModes[selected];
        int modeColor = mode == CustomTrait.ON ? 0xFF4CAF50 : (mode == CustomTrait.OFF_NEW ? 0xFFFFB300 : 0xFFE53935);
        boolean modeHover = in(mouseX, mouseY, modeBtnX(), tabY - 3, 96, 12);
        g.m_280509_(modeBtnX(), tabY - 3, modeBtnX() + 96, tabY + 9, modeHover ? blend(modeColor, PANEL, 0.45f) : blend(modeColor, PANEL, 0.25f));
        g.m_280509_(modeBtnX(), tabY - 3, modeBtnX() + 96, tabY - 2, modeColor);
        g.m_280137_(f_96547_, mode == CustomTrait.ON ? "Enabled" : (mode == CustomTrait.OFF_NEW ? "Off: new players" : "Off: everyone"), modeBtnX() + 48, tabY - 1, 0xFFFFFFFF);

        // With room for two lines, the description breaks at the last fitting space and the rest
        // is fitted onto the second line; otherwise it is cut with an ellipsis.
        int cut = splitAt(current.description, rw);
        if (descLines >= 2 && cut < current.description.length()) {
            text(g, current.description.substring(0, cut), rx, tabY + 10, DIM);
            text(g, fit(current.description.substring(cut).trim(), rw), rx, tabY + 20, DIM);
        } else {
            text(g, fit(current.description, rw), rx, tabY + 10, DIM);
        }

        drawStrip(g, mouseX, mouseY);
        // hint is cleared here, before drawCustomPanel may set it, and is read only later in the
        // info line; this order stops a hint from an earlier frame from lingering.
        hint = "";

        if (customPanel()) drawCustomPanel(g, mouseX, mouseY, accent);

        // Draws only the cells ShikiUi marks visible for the current selection, page and sub.
        int hovered = cellAt(mouseX, mouseY);
        for (int s = 0; s < stats.length; s++) {
            if (!vis(s)) continue;
            Stat st = stats[s];
            double value = work[selected][s];
            // changed compares with the trait default and gives the gold frame and text for values
            // that differ from it.
            boolean changed = Math.abs(value - current.def(st)) > 1e-9;
            int x = cellX(s);
            int y = cellY(s);

            text(g, fit(ShikiPreview.label(st, work[selected]), cellW), x, y, hovered == s ? 0xFFFFFFFF : DIM);

            boolean editingThis = editing == s;
            int bx = boxX(s);
            int by = ctrlY(s);
            int bwField = boxW(s);

            if (!toggle(s)) {
                boolean minusHover = in(mouseX, mouseY, minusX(s), by, 14, 12);
                boolean plusHover = in(mouseX, mouseY, plusX(s), by, 14, 12);
                g.m_280509_(minusX(s), by, minusX(s) + 14, by + 12, minusHover ? blend(accent, FIELD, 0.5f) : PANEL);
                g.m_280137_(f_96547_, "-", minusX(s) + 7, by + 2, TEXT);
                g.m_280509_(plusX(s), by, plusX(s) + 14, by + 12, plusHover ? blend(accent, FIELD, 0.5f) : PANEL);
                g.m_280137_(f_96547_, "+", plusX(s) + 7, by + 2, TEXT);
            }

            boolean bh = in(mouseX, mouseY, bx, by, bwField, 12);
            g.m_280509_(bx, by, bx + bwField, by + 12, editingThis ? 0xFF1A1A2A : (bh ? 0xFF14141E : FIELD));
            int frame = editingThis ? accent : (changed ? blend(GOLD, FIELD, 0.5f) : BORDER);
            g.m_280509_(bx, by, bx + bwField, by + 1, frame);
            g.m_280509_(bx, by + 11, bx + bwField, by + 12, frame);
            g.m_280509_(bx, by, bx + 1, by + 12, frame);
            g.m_280509_(bx + bwField - 1, by, bx + bwField, by + 12, frame);

            String shown;
            int textColor;
            if (editingThis) {
                shown = editText;
                textColor = 0xFFFFFFFF;
            } else {
                shown = ShikiPreview.format(st, value, work[selected]);
                textColor = toggle(s) ? (value >= 0.5 ? GREEN : DIM) : (changed ? GOLD : TEXT);
            }
            // While typing, the text is clipped to leave room for a caret that blinks every 400
            // ms, and the text and caret are centered together in the box.
            if (editingThis) {
                String clipped = fit(shown, bwField - 12);
                int textX = bx + (bwField - f_96547_.m_92895_(clipped) - 6) / 2;
                text(g, clipped, textX, by + 2, textColor);
                if ((System.currentTimeMillis() / 400) % 2 == 0) text(g, "_", textX + f_96547_.m_92895_(clipped), by + 2, textColor);
            } else {
                g.m_280137_(f_96547_, fit(shown, bwField - 4), bx + bwField / 2, by + 2, textColor);
            }
        }

        // The info line shows the custom panel hint, the hovered stat's description over two
        // lines, or general usage text.
        int infoX = px + 10;
        int infoW = pw - 20;
        int infoY = footY - 2 - 10 * infoLines;
        if (customPanel()) {
            text(g, fit(hint.isEmpty() ? "Click a field to type. Enter confirms, Esc cancels, right-click resets." : hint, infoW), infoX, infoY + 10 * (infoLines - 1), DIM);
        } else if (hovered >= 0) {
            Stat st = stats[hovered];
            int sc = splitAt(st.description, infoW);
            text(g, st.description.substring(0, sc), infoX, infoY, DIM);
            text(g, fit(st.description.substring(sc).trim(), infoW), infoX, infoY + 10, DIM);
        } else {
            text(g, fit("Click: type | Right-click: Base/default | Scroll: adjust", infoW), infoX, infoY + 10 * (infoLines - 1), DIM);
        }

        button(g, btnX(0), footY, 72, 16, "Save", GREEN, overBtn(mouseX, mouseY, 0));
        button(g, btnX(1), footY, 72, 16, "Reset trait", GOLD, overBtn(mouseX, mouseY, 1));
        button(g, btnX(2), footY, 72, 16, "Reset all", GOLD, overBtn(mouseX, mouseY, 2));
        button(g, btnX(3), footY, 72, 16, "Cancel", RED, overBtn(mouseX, mouseY, 3));

        // The footer's left side shows the hovered stat's default, formatted against the working
        // row, or a fixed reminder.
        if (hovered >= 0 && !customPanel()) {
            text(g, fit("Default: " + ShikiPreview.format(stats[hovered], current.def(stats[hovered]), work[selected]), btnX(3) - px - 18), px + 10, footY + 4, GOLD);
        } else {
            text(g, fit("Esc closes without saving", btnX(3) - px - 18), px + 10, footY + 4, DIM);
        }

        // Three ShikiPreview summary lines sit below the fourth cell row, each passed its line
        // index and the remaining room.
        int room = rowsBottom - rowsY - cellH * 4 + 13;
        text(g, fit(ShikiPreview.summaryFit(selected, sub, page, 0, room), rw), rx, rowsY + cellH * 4 + 1, DIM);
        text(g, fit(ShikiPreview.summaryFit(selected, sub, page, 1, room), rw), rx, rowsY + cellH * 4 + 11, DIM);
        text(g, fit(ShikiPreview.summaryFit(selected, sub, page, 2, room), rw), rx, rowsY + cellH * 4 + 21, DIM);

        // The dialog is drawn last, moved 400 along the third axis inside its own transform so
        // that it covers the panel. lifted works like scaled above, so the transform is closed
        // only if it was opened.
        if (dialogOpen) {
            boolean lifted = false;
            try {
                g.m_280168_().m_85836_();
                lifted = true;
                g.m_280168_().m_85837_(0, 0, 400);
            } catch (Throwable anyFailure) {
                if (lifted) {
                    try {
                        g.m_280168_().m_85849_();
                    } catch (Throwable ignored) {
                    }
                }
                lifted = false;
            }
            drawDialog(g, realMouseX, realMouseY);
            if (lifted) g.m_280168_().m_85849_();
        }

        // Closes the scale transform last, so the dialog is scaled along with everything else.
        if (scaled) g.m_280168_().m_85849_();
    }

    private boolean customPanel() {
        return ShikiUi.panel(selected, sub);
    }

    /**
     * Command list of the selected trait; all text-field helpers reach it through selected.
     */
    private List<String> cmdList() {
        return cmds.get(selected);
    }

    private String joined(int i) {
        StringBuilder b = new StringBuilder();
        for (String c : cmds.get(i)) {
            String t = c.trim();
            if (t.isEmpty()) continue;
            if (b.length() > 0) b.append(" ;; ");
            b.append(t);
        }
        return CustomTrait.sanitizeCommand(b.toString());
    }

    /**
     * Inverse of joined: splits on ";;", trims the parts and drops empty ones, and a null string
     * gives an empty list. textAppend refuses ';' in commands, so an entry cannot contain the
     * separator.
     */
    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (s == null) return out;
        for (String p : s.split(";;")) {
            if (!p.trim().isEmpty()) out.add(p.trim());
        }
        return out;
    }

    private String nameOf(Trait t) {
        return t.isCustom() ? CustomTrait.sanitizeName(workNames[t.ordinal()], t) : t.display;
    }

    /**
     * Custom names are cut to CustomTrait.SHORT_NAME characters and trimmed to serve as tab
     * labels.
     */
    private String shortOf(Trait t) {
        if (!t.isCustom()) return t.shortName;
        String n = nameOf(t);
        return n.length() > CustomTrait.SHORT_NAME ? n.substring(0, CustomTrait.SHORT_NAME).trim() : n;
    }

    private int nameBoxY() {
        return rowsY + 10;
    }

    /**
     * Custom traits leave 34 extra px above the list for the name label and box.
     */
    private int listTop() {
        return rowsY + (traits[selected].isCustom() ? 44 : 10);
    }

    /**
     * Number of 17 px command rows that fit between listTop and rowsBottom after 18 px for the add
     * button, at least 1; a 120 px span gives (120-18)/17 = 6.
     */
    private int cap() {
        return Math.max(1, (rowsBottom - listTop() - 18) / 17);
    }

    /**
     * Clamps cscroll in place so it is never negative and the last page stays full, then returns
     * it; the scroll handler and the add button rely on this to correct the values they write. For
     * example, 10 commands with a cap of 6 clamp cscroll to 0..4.
     */
    private int firstRow() {
        int max = cmdList().size() - cap();
        cscroll = Math.max(0, Math.min(cscroll, Math.max(0, max)));
        return cscroll;
    }

    private int shownRows() {
        return Math.min(cap(), cmdList().size() - firstRow());
    }

    /**
     * The add button sits below the visible rows and takes at least one row's space, so it does
     * not cover the "(no commands yet)" text.
     */
    private int addY() {
        return listTop() + Math.max(1, shownRows()) * 17 + 1;
    }

    // 1 = name box, 2 = add button, 100+n = command n, 300+n = delete command n, 0 = nothing
    private int fieldAt(double mx, double my) {
        // Tests the name box first, then each visible row's text field and its delete box, then
        // the add button. Ids carry the absolute command index, so cscroll is already added in.
        if (traits[selected].isCustom() && in(mx, my, rx, nameBoxY(), rw, 14)) return 1;
        if (!CustomTrait.editable) return 0;
        int f = firstRow();
        for (int i = 0; i < shownRows(); i++) {
            int y = listTop() + i * 17;
            if (in(mx, my, rx, y, rw - 18, 14)) return 100 + f + i;
            if (in(mx, my, rx + rw - 14, y, 14, 14)) return 300 + f + i;
        }
        if (cmdList().size() < 16 && in(mx, my, rx, addY(), 120, 14)) return 2;
        return 0;
    }

    /**
     * Keeps the end of the text visible, which suits a field being typed into: a binary search
     * finds the smallest start index whose suffix, with a leading ellipsis, fits width.
     */
    private String tail(String s, int width) {
        if (f_96547_.m_92895_(s) <= width) return s;
        int lo = 0, hi = s.length();
        while (lo < hi) {
            int mid = (lo + hi) / 2;
            if (f_96547_.m_92895_("..." + s.substring(mid)) > width) lo = mid + 1;
            else hi = mid;
        }
        return "..." + s.substring(lo);
    }

    /**
     * Draws a 14 px text field: active gives the accent frame and a blinking caret after the text,
     * stored gives a gold frame, and muted gives dim text.
     */
    private void field(GuiGraphics g, int x, int y, int w, String value, boolean hover, boolean active, boolean stored, boolean muted, int accent) {
        g.m_280509_(x, y, x + w, y + 14, active ? 0xFF1A1A2A : (hover ? 0xFF14141E : FIELD));
        int frame = active ? accent : (stored ? blend(GOLD, FIELD, 0.5f) : BORDER);
        g.m_280509_(x, y, x + w, y + 1, frame);
        g.m_280509_(x, y + 13, x + w, y + 14, frame);
        g.m_280509_(x, y, x + 1, y + 14, frame);
        g.m_280509_(x + w - 1, y, x + w, y + 14, frame);
        String shown = tail(value, w - 14);
        text(g, shown, x + 5, y + 3, muted ? DIM : 0xFFFFFFFF);
        if (active && (System.currentTimeMillis() / 400) % 2 == 0) {
            text(g, "_", x + 5 + f_96547_.m_92895_(shown), y + 3, 0xFFFFFFFF);
        }
    }

    /**
     * While the name is being typed, the raw workNames entry is shown; otherwise the sanitized
     * name is shown, which is the value save sends.
     */
    private void drawCustomPanel(GuiGraphics g, int mouseX, int mouseY, int accent) {
        int hov = fieldAt(mouseX, mouseY);

        if (traits[selected].isCustom()) {
            String val = tedit == 1 ? workNames[selected] : nameOf(traits[selected]);
            String counter = workNames[selected].length() + "/24";
            text(g, fit("Name  (item, effect and spin screen)", rw - f_96547_.m_92895_(counter) - 8), rx, rowsY, hov == 1 ? 0xFFFFFFFF : DIM);
            text(g, counter, rx + rw - f_96547_.m_92895_(counter), rowsY, DIM);
            boolean stored = !nameOf(traits[selected]).equals(CustomTrait.defaultName(traits[selected]));
            field(g, rx, nameBoxY(), rw, val, hov == 1, tedit == 1, stored, false, accent);
        }

        int top = listTop();
        text(g, fit("Commands  (run in order when a player gains this trait)", rw), rx, top - 10, DIM);

        // Locked commands show a single muted field and no rows, delete boxes or add button.
        if (!CustomTrait.editable) {
            field(g, rx, top, rw, "Locked - requires permission level 4", false, false, false, true, accent);
        } else {
            List<String> list = cmdList();
            int f = firstRow();
            if (list.isEmpty()) text(g, "(no commands yet)", rx + 5, top + 3, DIM);
            for (int i = 0; i < shownRows(); i++) {
                int idx = f + i;
                int y = top + i * 17;
                boolean active = tedit == 2 && tidx == idx;
                String value = list.get(idx);
                // An empty command that is not being typed shows "(empty)" in dim text; a command
                // gets the gold stored frame only when it is non-empty.
                boolean placeholder = value.isEmpty() && !active;
                field(g, rx, y, rw - 18, placeholder ? "(empty)" : value, hov == 100 + idx, active, !value.isEmpty(), placeholder, accent);
                boolean xh = hov == 300 + idx;
                g.m_280509_(rx + rw - 14, y, rx + rw, y + 14, xh ? 0xFF47042A : 0xFF14141E);
                g.m_280137_(f_96547_, "x", rx + rw - 7, y + 3, xh ? 0xFFFFFFFF : DIM);
            }

            int addY = addY();
            boolean canAdd = list.size() < 16;
            boolean ah = hov == 2;
            g.m_280509_(rx, addY, rx + 120, addY + 14, !canAdd ? FIELD : (ah ? 0xFF505050 : 0xFF222222));
            g.m_280509_(rx, addY, rx + 120, addY + 1, canAdd ? 0xFF67BB5D : BORDER);
            g.m_280137_(f_96547_, canAdd ? "+ Add command" : "Limit reached", rx + 60, addY + 3, canAdd ? 0xFFFFFFFF : DIM);
            // When the list is longer than the window, a range such as "3-8 of 10" is shown beside
            // the add button.
            if (list.size() > cap()) {
                text(g, (f + 1) + "-" + (f + shownRows()) + " of " + list.size() + "  (scroll)", rx + 130, addY + 3, DIM);
            }
        }

        // Hint precedence: name box, add button, delete box, command field, and the locked message
        // only when nothing is hovered.
        if (hov == 1) {
            hint = "Rename the trait. Up to 24 characters; the item, effect and spin screen follow.";
        } else if (hov == 2) {
            hint = "Adds another command. They run in order, as the player (@s), at permission level 4.";
        } else if (hov >= 300) {
            hint = "Remove this command.";
        } else if (hov >= 100) {
            hint = "Click to type. Runs as the player (@s), once, when the trait is gained. Right-click clears.";
        } else if (!CustomTrait.editable) {
            hint = "Only permission level 4 operators can read or change commands.";
        }
    }

    /**
     * Returns the text of the field tedit names. A tidx past the end of the list yields "", and
     * setCur then writes nothing.
     */
    private String curText() {
        return tedit == 1 ? workNames[selected] : (tidx < cmdList().size() ? cmdList().get(tidx) : "");
    }

    private void setCur(String text) {
        if (tedit == 1) {
            workNames[selected] = text;
        } else if (tidx < cmdList().size()) {
            cmdList().set(tidx, text);
        }
    }

    /**
     * Appends typed or pasted characters while room lasts. For names, room is MAX_NAME minus the
     * current length; for commands, it is MAX_COMMAND minus the joined length minus 4, the length
     * of " ;; ". Control characters and 127 are skipped without using room, as are the section
     * sign in names and ';' in commands.
     */
    private void textAppend(String in) {
        int room = tedit == 1 ? (CustomTrait.MAX_NAME - workNames[selected].length()) : (CustomTrait.MAX_COMMAND - joined(selected).length() - 4);
        StringBuilder b = new StringBuilder(curText());
        for (int i = 0; i < in.length() && room > 0; i++) {
            char c = in.charAt(i);
            if (c < 32 || c == 127) continue;
            if (tedit == 1 && c == '\u00A7') continue;
            if (tedit == 2 && c == ';') continue;
            b.append(c);
            room--;
        }
        setCur(b.toString());
    }

    /**
     * Enter keeps the text already written through setCur, and Escape restores tbackup. Backspace
     * removes one character, or everything when modifier bit 2 or 8 is set. Key 86 with such a bit
     * appends the text read from the Minecraft instance and ignores any failure.
     */
    private void textKey(int keyCode, int mods) {
        boolean ctrl = (mods & 2) != 0 || (mods & 8) != 0;
        if (keyCode == KEY_ENTER || keyCode == KEY_KP_ENTER) {
            tedit = 0;
        } else if (keyCode == KEY_ESCAPE) {
            setCur(tbackup);
            tedit = 0;
        } else if (keyCode == KEY_BACKSPACE) {
            String cur = curText();
            setCur(ctrl ? "" : (cur.isEmpty() ? cur : cur.substring(0, cur.length() - 1)));
        } else if (keyCode == 86 && ctrl) {
            String clip = "";
            try {
                clip = Minecraft.m_91087_().f_91068_.m_90876_();
            } catch (Throwable ignored) {
            }
            if (clip != null) textAppend(clip);
        }
    }

    /**
     * Section 0 lists ordinals 0 to Trait.CUSTOM.ordinal()-1 and then the Custom entry, treating
     * every later ordinal as custom. Section 1 shows Back and Add, then as many custom ordinals,
     * from lscroll, as fit in 15 px rows minus those two; lscroll is clamped here. A 200 px span
     * gives 200/15-2 = 11 rows.
     */
    private int[] leftRows() {
        int c = Trait.CUSTOM.ordinal();
        if (section == 0) {
            int[] rows = new int[c + 1];
            for (int i = 0; i < c; i++) rows[i] = i;
            rows[c] = CUSTOM;
            return rows;
        }

        int used = traits.length - c;
        int budget = Math.max(1, (footY - 25 - tabY) / 15 - 2);
        lscroll = Math.max(0, Math.min(lscroll, Math.max(0, used - budget)));
        int shown = Math.min(budget, used - lscroll);
        int[] rows = new int[2 + shown];
        rows[0] = CUSTOM_BACK;
        rows[1] = CUSTOM_ADD;
        for (int i = 0; i < shown; i++) rows[2 + i] = c + lscroll + i;
        return rows;
    }

    /**
     * Counts custom traits that are not OFF_ALL; the Custom row label shows this count.
     */
    private int customOn() {
        int count = 0;
        for (Trait t : traits) {
            if (t.isCustom() && workModes[t.ordinal()] != CustomTrait.OFF_ALL) count++;
        }
        return count;
    }

    /**
     * Returns the first custom trait with no sign of use: fully disabled, default name, no
     * commands and default stats. It returns null when every custom trait fails one of these.
     */
    private Trait unusedSlot() {
        for (Trait t : traits) {
            if (!t.isCustom()) continue;
            if (workModes[t.ordinal()] != CustomTrait.OFF_ALL) continue;
            if (!nameOf(t).equals(CustomTrait.defaultName(t))) continue;
            if (!joined(t.ordinal()).isEmpty()) continue;
            if (statsModified(t)) continue;
            return t;
        }
        return null;
    }

    /**
     * Changing section ends any text edit, returns to the first sub-view and closes the dialog.
     */
    private void openSection(int s) {
        section = s;
        tedit = 0;
        sub = 0;
        dialogOpen = false;
    }

    /**
     * Uses the same row height and 2 px gap as the render loop. Custom selects the first custom
     * ordinal unless a custom trait is already selected, and scrolls so that trait sits about five
     * rows down; Back returns to ordinal 0. Add switches the free slot ON, so unusedSlot stops
     * returning it.
     */
    private boolean rowClick(double mx, double my) {
        int[] rows = leftRows();
        int h = tabH;
        for (int k = 0; k < rows.length; k++) {
            if (!in(mx, my, tabX, tabY + k * h, tabW, h - 2)) continue;
            int id = rows[k];
            tedit = 0;
            if (id == CUSTOM) {
                openSection(1);
                if (!traits[selected].isCustom()) selected = Trait.CUSTOM.ordinal();
                lscroll = Math.max(0, selected - Trait.CUSTOM.ordinal() - 5);
            } else if (id == CUSTOM_BACK) {
                openSection(0);
                selected = 0;
            } else if (id == CUSTOM_ADD) {
                Trait free = unusedSlot();
                if (free == null) {
                    status = "All 45 custom slots are in use";
                } else {
                    workModes[free.ordinal()] = CustomTrait.ON;
                    selected = free.ordinal();
                    sub = 0;
                    lscroll = Math.max(0, free.slot() - 6);
                }
            } else {
                if (selected != id) sub = 0;
                selected = id;
            }
            return true;
        }
        return false;
    }

    /**
     * The dialog is centered, up to 300 px wide and 118 px tall.
     */
    private int dlgX() {
        return px + (pw - Math.min(300, pw - 20)) / 2;
    }

    private int dlgW() {
        return Math.min(300, pw - 20);
    }

    private int dlgY() {
        return py + (ph - 118) / 2;
    }

    private int modeBtnX() {
        return rx + rw - 96;
    }

    private void drawDialog(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280509_(px, py, px + pw, py + ph, 0xAA000000);
        int dx = dlgX();
        int dy = dlgY();
        int dw = dlgW();

        g.m_280509_(dx - 1, dy - 1, dx + dw + 1, dy + 119, 0xFF67BB5D);
        g.m_280509_(dx, dy, dx + dw, dy + 118, 0xFF111111);
        text(g, fit("Availability: " + nameOf(traits[selected]), dw - 12), dx + 8, dy + 6, GOLD);

        String[] names = {"Enabled", "Disabled for new players", "Disabled for all players"};
        String[] notes = {"Everyone can get it.", "Nobody new can get it. Holders keep it.", "Nobody can get it. Holders pause until re-enabled."};
        int[] colors = {0xFF4CAF50, 0xFFFFB300, 0xFFE53935};
        for (int i = 0; i < 3; i++) {
            int y = dy + 20 + i * 25;
            boolean hover = in(mouseX, mouseY, dx + 6, y, dw - 12, 23);
            boolean active = workModes[selected] == i;
            g.m_280509_(dx + 6, y, dx + dw - 6, y + 23, active ? blend(colors[i], 0xFF111111, 0.3f) : (hover ? 0xFF1E1E2A : PANEL));
            g.m_280509_(dx + 6, y, dx + 9, y + 23, colors[i]);
            text(g, names[i] + (active ? "  (current)" : ""), dx + 14, y + 3, 0xFFFFFFFF);
            text(g, fit(notes[i], dw - 26), dx + 14, y + 13, DIM);
        }
        g.m_280509_(dx + dw - 66, dy + 98, dx + dw - 6, dy + 112, in(mouseX, mouseY, dx + dw - 66, dy + 98, 60, 14) ? 0xFF47042A : 0xFF222222);
        g.m_280137_(f_96547_, "Cancel", dx + dw - 36, dy + 101, 0xFFFFFFFF);
    }

    /**
     * The row index is written straight into workModes, and drawDialog compares workModes with the
     * same index, so row order follows the mode values. Every click is consumed, and a click
     * outside the dialog or on Cancel closes it.
     */
    private boolean dialogClick(double mx, double my) {
        int dx = dlgX();
        int dy = dlgY();
        int dw = dlgW();
        for (int i = 0; i < 3; i++) {
            if (in(mx, my, dx + 6, dy + 20 + i * 25, dw - 12, 23)) {
                workModes[selected] = i;
                dialogOpen = false;
                return true;
            }
        }
        if (!in(mx, my, dx, dy, dw, 118) || in(mx, my, dx + dw - 66, dy + 98, 60, 14)) dialogOpen = false;
        return true;
    }

    /**
     * If stats[editing].parse returns NaN, the value stays unchanged; the edit ends either way.
     */
    private void commitEdit() {
        if (editing >= 0) {
            double v = stats[editing].parse(editText);
            if (!Double.isNaN(v)) work[selected][editing] = v;
        }
        editing = -1;
        editText = "";
    }

    /**
     * ShikiPreview.adjust computes the new value from the stat, its current value, the direction
     * and the whole working row.
     */
    private void adjust(int s, int dir) {
        work[selected][s] = ShikiPreview.adjust(stats[s], work[selected][s], dir, work[selected]);
        status = "";
    }

    @Override
    public boolean m_6375_(double rawX, double rawY, int button) {
        // Layout is recomputed so the click is tested against the same rectangles as the last
        // frame, in virtual coordinates.
        layout();
        double mx = ux(rawX);
        double my = ux(rawY);

        // The dialog is modal: left clicks go to dialogClick, and every other button is swallowed.
        if (dialogOpen) return button == 0 ? dialogClick(mx, my) : true;
        if (stripClick(mx, my)) return true;

        // A click inside the box being typed in keeps the edit; any other click commits it first
        // and is then handled as usual.
        if (editing >= 0) {
            int hit = cellAt(mx, my);
            boolean keep = hit == editing && in(mx, my, boxX(hit), ctrlY(hit), boxW(hit), 12);
            if (keep) return true;
            commitEdit();
        }

        int field = customPanel() ? fieldAt(mx, my) : 0;
        // Text focus ends unless this is a left click on the very field being edited; what was
        // typed stays, because it was already written.
        if (tedit != 0 && (button != 0 || field != (tedit == 1 ? 1 : 100 + tidx))) tedit = 0;

        if (field != 0) {
            if (field >= 300 && button == 0) {
                cmdList().remove(field - 300);
                tedit = 0;
            } else if (field == 2 && button == 0) {
                // A new empty command gets focus at once, and setting cscroll to the list size
                // lets firstRow clamp it to the last page, so the new row is visible.
                cmdList().add("");
                tedit = 2;
                tidx = cmdList().size() - 1;
                tbackup = "";
                cscroll = cmdList().size();
            } else if (button == 1) {
                // Right-click resets the name to its default or blanks one command; joined later
                // drops the blank entry.
                if (field == 1) {
                    workNames[selected] = CustomTrait.defaultName(traits[selected]);
                } else if (field >= 100 && field < 300) {
                    cmdList().set(field - 100, "");
                }
            } else if (button == 0 && field < 300 && tedit == 0) {
                // Starts editing the clicked field and keeps its current text in tbackup for
                // Escape.
                tedit = field == 1 ? 1 : 2;
                tidx = field == 1 ? 0 : field - 100;
                tbackup = curText();
            }
            return true;
        }

        if (button == 0 && in(mx, my, modeBtnX(), tabY - 3, 96, 12)) {
            tedit = 0;
            dialogOpen = true;
            return true;
        }

        if (rowClick(mx, my)) return true;

        if (button == 0) {
            // Reset trait and Reset all restore only stat values; names, modes and commands keep
            // their edited state.
            if (overBtn(mx, my, 0)) {
                save();
                return true;
            }
            if (overBtn(mx, my, 1)) {
                for (Stat st : stats) work[selected][st.ordinal()] = traits[selected].def(st);
                status = "";
                return true;
            }
            if (overBtn(mx, my, 2)) {
                for (Trait t : traits) for (Stat st : stats) work[t.ordinal()][st.ordinal()] = t.def(st);
                status = "";
                return true;
            }
            // Cancel calls m_7379_ without save, so nothing is sent.
            if (overBtn(mx, my, 3)) {
                m_7379_();
                return true;
            }
        }

        // Right-click on a value box resets it to the trait default. A left click flips a toggle
        // through adjust, steps the value on minus or plus, or starts typing from
        // ShikiPreview.editText on the box. Every left click inside a cell is consumed.
        int hit = cellAt(mx, my);
        if (hit >= 0) {
            Stat st = stats[hit];
            boolean over = in(mx, my, boxX(hit), ctrlY(hit), boxW(hit), 12);
            if (button == 1 && over) {
                work[selected][hit] = traits[selected].def(st);
                return true;
            }
            if (button == 0) {
                if (toggle(hit)) {
                    if (over) adjust(hit, 1);
                } else if (in(mx, my, minusX(hit), ctrlY(hit), 14, 12)) {
                    adjust(hit, -1);
                } else if (in(mx, my, plusX(hit), ctrlY(hit), 14, 12)) {
                    adjust(hit, 1);
                } else if (over) {
                    editing = hit;
                    editText = ShikiPreview.editText(st, work[selected][hit], work[selected]);
                }
                return true;
            }
        }
        // super receives the virtual coordinates, not the raw ones.
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double rawX, double rawY, double scroll) {
        // Scrolling over the command list moves it one row, with firstRow clamping the result.
        // Over a stat cell, scrolling commits any typing and steps the value, with scrolling up
        // meaning +1.
        layout();
        double mx = ux(rawX);
        double my = ux(rawY);
        if (dialogOpen) return true;

        if (customPanel() && CustomTrait.editable && in(mx, my, rx, listTop(), rw, rowsBottom - listTop())) {
            cscroll += scroll > 0 ? -1 : 1;
            firstRow();
            return true;
        }

        int hit = cellAt(mx, my);
        if (hit >= 0) {
            if (editing >= 0) commitEdit();
            adjust(hit, scroll > 0 ? 1 : -1);
            return true;
        }

        // Over the left column, section 1 scrolls the custom window, which leftRows clamps later.
        // Section 0 moves the selection through the built-in traits with wrap-around, so scrolling
        // up from 0 reaches Trait.CUSTOM.ordinal()-1.
        if (in(mx, my, tabX, tabY, tabW, footY - tabY)) {
            commitEdit();
            tedit = 0;
            if (section == 1) {
                lscroll += scroll > 0 ? -1 : 1;
            } else {
                sub = 0;
                selected = Math.floorMod(selected + (scroll > 0 ? -1 : 1), Trait.CUSTOM.ordinal());
            }
            return true;
        }
        return super.m_6050_(mx, my, scroll);
    }

    /**
     * Keys go to the dialog, then to a text field, then to the numeric box, and each of these
     * swallows every key; only when none is active does super see the key.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (dialogOpen) {
            if (keyCode == KEY_ESCAPE) dialogOpen = false;
            return true;
        }
        if (tedit != 0) {
            textKey(keyCode, modifiers);
            return true;
        }
        if (editing >= 0) {
            if (keyCode == KEY_ENTER || keyCode == KEY_KP_ENTER) {
                commitEdit();
            } else if (keyCode == KEY_ESCAPE) {
                // Escape discards the typed text and leaves the stat value unchanged.
                editing = -1;
                editText = "";
            } else if (keyCode == KEY_BACKSPACE) {
                if (!editText.isEmpty()) editText = editText.substring(0, editText.length() - 1);
            }
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Numeric boxes accept only digits, '.', ',' and '-', up to 12 characters; commitEdit does the
     * parsing.
     */
    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (tedit != 0) {
            textAppend(String.valueOf(c));
            return true;
        }
        if (editing < 0) return super.m_5534_(c, modifiers);
        if ((c >= '0' && c <= '9') || c == '.' || c == ',' || c == '-') {
            if (editText.length() < 12) editText = editText + c;
        }
        return true;
    }

    /**
     * commitEdit runs first so that a value still being typed is included. Text fields need no
     * commit, because setCur writes each keystroke into workNames and cmds. Stats are flattened
     * trait-major to match the snapshot read in the constructor, non-custom names are sent as
     * empty strings, and the screen closes after sending.
     */
    private void save() {
        commitEdit();
        double[] flat = new double[TraitValues.size()];
        for (Trait t : traits) {
            for (Stat s : stats) {
                flat[t.ordinal() * Stat.COUNT + s.ordinal()] = work[t.ordinal()][s.ordinal()];
            }
        }
        String[] cmdOut = new String[traits.length];
        for (int i = 0; i < cmdOut.length; i++) cmdOut[i] = joined(i);
        String[] nameOut = new String[traits.length];
        for (Trait t : traits) nameOut[t.ordinal()] = t.isCustom() ? nameOf(t) : "";
        TraitNet.sendEdit(flat, nameOut, workModes, CustomTrait.editable, cmdOut);
        m_7379_();
    }

    private boolean vis(int s) {
        return ShikiUi.visible(s, selected, page, sub);
    }

    /**
     * Draws two rows of ShikiUi strip buttons, with counts, positions, labels and colours all
     * taken from ShikiUi.
     */
    private void drawStrip(GuiGraphics g, int mouseX, int mouseY) {
        for (int row = 0; row < 2; row++) {
            int count = ShikiUi.count(selected, sub, row);
            for (int i = 0; i < count; i++) {
                int x = ShikiUi.sx(rx, rw, row, i);
                int y = py + ShikiUi.sy(row);
                int w = ShikiUi.sw(rw, row, i);
                button(g, x, y, w, ShikiUi.BH, ShikiUi.label(row, i),
                        ShikiUi.color(row, i, page, sub),
                        ShikiUi.over(mouseX, mouseY, rx, py, rw, row, i));
            }
        }
    }

    /**
     * Ids below 100 pick a page, and 100 and above pick a sub-view. Both end any typing without a
     * commit, so a pending numeric value is discarded.
     */
    private boolean stripClick(double mx, double my) {
        int id = ShikiUi.hit(mx, my, rx, py, rw, selected, sub);
        if (id < 0) return false;
        if (id < 100) {
            page = id;
        } else {
            sub = id - 100;
        }
        editing = -1;
        editText = "";
        tedit = 0;
        return true;
    }
}
