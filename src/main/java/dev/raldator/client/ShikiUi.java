/*
 * Pure geometry for two rows of tabs and a grid of slot cells: positions, sizes, labels and hit
 * tests, with no drawing. Row labels and widths depend on cur, the selection that shift stores, so
 * shift must run before they are used for a new selection. When a row would be wider than the
 * space given, all its tabs shrink by one shared factor.
 */
package dev.raldator.client;

import dev.raldator.Trait;

/** Pure layout for the combined ALM technique screen's trait tabs/cards. */
public final class ShikiUi {
    public static final int GAP = 3;
    public static final int BH = 12;
    /**
     * Vertical offset added to every tab row by sy.
     */
    public static int dy = 0;
    private static final String[][] LABELS = {
        {"Base", "G4", "G3", "Semi 2", "G2", "Semi 1", "G1", "Special"},
        {"Trait stats", "Shikigami"}
    };

    private ShikiUi() {}

    /** Selection last passed to {@link #shift}; decides the second row's labels. */
    public static int cur = -1;
    public static boolean isShiki(int technique) {
        return technique == Trait.SHIKIGAMI_USER.ordinal();
    }
    public static boolean isCustom(int technique) {
        return technique >= Trait.CUSTOM.ordinal();
    }

    /** The category that hides the base tab row: 2 for Shikigami, 1 otherwise. */
    public static boolean panel(int technique, int cat) { return cat == (isShiki(technique) ? 2 : 1); }

    /**
     * For row 1, a Shikigami selection gives Trait stats, Shikigami, Commands; a custom trait
     * gives Trait stats, Name & commands; any other gives Trait stats, Commands.
     */
    private static String text(int group, int index) {
        if (group == 1) {
            if (index == 0) return "Trait stats";
            return isShiki(cur) ? (index == 1 ? "Shikigami" : "Commands")
                : (isCustom(cur) ? "Name & commands" : "Commands");
        }
        return LABELS[group][index];
    }

    /** Remembers the selection and returns the row offset. */
    public static int shift(int technique) { cur = technique; return 14; }
    /**
     * Only Shikigami lets the category pick the slot layout; every other technique uses layout 0.
     */
    private static int sub(int technique, int cat) { return isShiki(technique) ? cat : 0; }
    /**
     * Layout 1 starts group g at 96 + 7g; layout 0 starts group 0 at 0 and group g at 12g, so
     * group 2 starts at 24.
     */
    private static int start(int technique, int group, int cat) {
        if (sub(technique, cat) == 1) return 96 + group * 7;
        return group == 0 ? 0 : 12 + (group - 1) * 12;
    }
    private static int cells(int technique, int cat) { return sub(technique, cat) == 1 ? 7 : 12; }
    public static boolean visible(int x, int technique, int group, int cat) {
        int s = start(technique, group, cat);
        // Layout 0 leaves out the first slot of each group after group 0, so for a non-Shikigami
        // technique group 1 shows slots 13 to 23.
        return !panel(technique, cat) && x >= s && x < s + cells(technique, cat)
            && !(sub(technique, cat) == 0 && group > 0 && x == s);
    }
    private static int idx(int x, int technique, int group, int cat) {
        int r = x - start(technique, group, cat);
        // Subtracting one skips that left-out slot, so the index starts again at 0.
        return sub(technique, cat) == 0 && group > 0 ? r - 1 : r;
    }
    public static int col(int x, int technique, int group, int cat) {
        // Layout 0 fills columns of 6 rows and layout 1 columns of 4; in layout 0, group 1 slot 20
        // has index 7, so column 1, row 1.
        return idx(x, technique, group, cat) / (sub(technique, cat) == 0 ? 6 : 4);
    }
    public static int row(int x, int technique, int group, int cat) {
        return idx(x, technique, group, cat) % (sub(technique, cat) == 0 ? 6 : 4);
    }

    public static int count(int technique, int cat, int group) {
        if (group == 0) return panel(technique, cat) ? 0 : LABELS[0].length;
        return isShiki(technique) ? 3 : 2;
    }
    public static String label(int group, int index) { return text(group, index); }
    public static int sy(int row) { return 52 + dy + row * 14; }

    /**
     * Six pixels per character plus 12 of padding, so "Base" is 36 wide.
     */
    private static int rawW(int group, int index) { return text(group, index).length() * 6 + 12; }
    private static float factor(int group, int maxWidth) {
        int count = group == 0 ? LABELS[0].length : (isShiki(cur) ? 3 : 2);
        int total = GAP * (count - 1);
        for (int i = 0; i < count; i++) total += rawW(group, i);
        // Unscaled, row 0 needs 282 for its labels plus 21 for gaps, 303 in all; with 250
        // available each width is multiplied by about 0.825, so "Base" becomes 29.
        return total > maxWidth ? (float) maxWidth / total : 1F;
    }
    public static int sw(int maxWidth, int group, int index) {
        return Math.max(8, (int) (rawW(group, index) * factor(group, maxWidth)));
    }
    public static int sx(int origin, int maxWidth, int group, int index) {
        int x = origin;
        for (int i = 0; i < index; i++) x += sw(maxWidth, group, i) + GAP;
        return x;
    }
    public static int color(int group, int index, int baseTab, int groupTab) {
        boolean selected = group == 0 ? index == baseTab : index == groupTab;
        return selected ? 0xFFFFC857 : 0xFF8A8A9C;
    }
    public static boolean over(int mx, int my, int origin, int top, int maxWidth, int group, int index) {
        // The group number doubles as the row passed to sy, so row 0 sits at 52 + dy and row 1 at
        // 66 + dy; both edges test half-open.
        int x = sx(origin, maxWidth, group, index), y = top + sy(group);
        return mx >= x && mx < x + sw(maxWidth, group, index) && my >= y && my < y + BH;
    }
    public static int hit(double rx, double ry, int origin, int top, int maxWidth,
            int technique, int cat) {
        // Flooring keeps negative fractions from rounding toward zero onto a tab. Row 0 is tested
        // first, and a hit returns group × 100 + index, so the second tab of row 1 gives 101; a
        // miss gives -1.
        int mx = (int) Math.floor(rx), my = (int) Math.floor(ry);
        for (int group = 0; group < 2; group++) for (int i = 0; i < count(technique, cat, group); i++)
            if (over(mx, my, origin, top, maxWidth, group, i)) return group * 100 + i;
        return -1;
    }
}
