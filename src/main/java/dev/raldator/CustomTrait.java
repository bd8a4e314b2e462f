/*
 * Keeps per-trait settings in static arrays indexed by Trait ordinal: a mode and a command block
 * for each trait, while names are written onto the enum itself. load() replaces all three from
 * arrays, sanitizing the values and falling back to defaults. The modes gate gaining, rolling,
 * chance and the legend. activated() queues a trait under the player's UUID if the trait has a
 * command, and at the end of that player's tick drain() runs each ";;"-separated command at
 * permission level 4 as the player. The shiki methods wrap ShikiHooks and CompanionBond with an
 * 85% cut and a recorded rest time.
 */
package dev.raldator;

import com.example.jjshikigami.CompanionBond;
import com.example.jjshikigami.ShikigamiEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;

/** Trait modes, and the editable names and commands of custom traits. */
@Mod.EventBusSubscriber(modid = "raldator")
public final class CustomTrait {

    // Trait modes
    public static final int ON = 0;

    /**
     * setModes accepts only values from ON to OFF_ALL.
     */
    public static final int OFF_NEW = 1, OFF_ALL = 2, MAX_NAME = 24;
    public static final int SHORT_NAME = 14, MAX_COMMAND = 1000;

    public static volatile boolean editable = false;
    /**
     * When true, canGain accepts every trait whatever its mode.
     */
    public static boolean bypass = false;


    /**
     * legend() uses this to work out how many rows fit.
     */
    public static volatile int uiHeight = 240;

    private static final int N = Trait.values().length;
    private static final String[] COMMANDS = blank();
    private static final int[] MODES = defaultModes();
    /**
     * Traits waiting to run their commands, keyed by player UUID in a concurrent set.
     */
    private static final Map<UUID, Set<Trait>> PENDING_BY =
            new ConcurrentHashMap<>();

    private CustomTrait() {}

    public static String[] blank() {
        String[] a = new String[Trait.values().length];
        Arrays.fill(a, "");
        return a;
    }

    public static int[] defaultModes() {
        int[] a = new int[Trait.values().length];
        // Custom traits start as OFF_ALL, and all others start as ON.
        for (Trait t : Trait.values()) a[t.ordinal()] = t.isCustom() ? OFF_ALL : ON;
        return a;
    }

    /** Custom traits are named after their slot; other traits keep their display name. */
    public static String defaultName(Trait t) {
        return t.isCustom() ? "Custom Trait " + t.slot() : t.display;
    }

    public static String sanitizeName(String name, Trait t) {
        if (name == null) return defaultName(t);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < name.length() && out.length() < MAX_NAME; i++) {
            char c = name.charAt(i);
            // Drops control characters, DEL and the section sign: "  §cFire\n" becomes "cFire".
            // The length cap counts characters before trimming.
            if (c >= 0x20 && c != 0x7F && c != '§') out.append(c);
        }
        String s = out.toString().trim();
        return s.isEmpty() ? defaultName(t) : s;
    }

    public static String sanitizeCommand(String cmd) {
        if (cmd == null) return "";
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < cmd.length() && out.length() < MAX_COMMAND; i++) {
            char c = cmd.charAt(i);
            // Unlike names, commands keep the section sign.
            if (c >= 0x20 && c != 0x7F) out.append(c);
        }
        return out.toString().trim();
    }

    public static String name(Trait t) { return t.display; }

    public static void setName(Trait t, String name) {
        if (!t.isCustom()) return;
        String s = sanitizeName(name, t);
        t.display = s;
        // "Custom Trait 12" has 15 characters, so its short name is "Custom Trait 1".
        t.shortName = s.length() > SHORT_NAME ? s.substring(0, SHORT_NAME).trim() : s;
    }

    public static String[] names() {
        String[] out = new String[N];
        // Non-custom slots are "" because setNames ignores them.
        for (Trait t : Trait.values()) out[t.ordinal()] = t.isCustom() ? t.display : "";
        return out;
    }

    public static void setNames(String[] v) {
        for (Trait t : Trait.values()) if (t.isCustom())
            setName(t, v != null && t.ordinal() < v.length ? v[t.ordinal()] : null);
    }

    public static String command(int trait) {
        return trait >= 0 && trait < COMMANDS.length ? COMMANDS[trait] : "";
    }

    /**
     * Returns a copy, so changing it leaves the stored commands as they are.
     */
    public static String[] commands() { return COMMANDS.clone(); }

    public static void setCommands(String[] v) {
        for (int i = 0; i < COMMANDS.length; i++)
            COMMANDS[i] = v != null && i < v.length ? sanitizeCommand(v[i]) : "";
    }

    public static int mode(Trait t) { return MODES[t.ordinal()]; }

    public static int[] modes() { return MODES.clone(); }

    public static void setModes(int[] v) {
        int[] d = defaultModes();
        for (int i = 0; i < MODES.length; i++)
            MODES[i] = v != null && i < v.length && v[i] >= ON && v[i] <= OFF_ALL ? v[i] : d[i];
    }

    public static void load(String[] names, int[] modes, String[] commands) {
        setNames(names);
        setModes(modes);
        setCommands(commands);
    }

    /** Shikigami scaling, cut to 85% for kinds 3 and 5; kind 3 never drops below 1. */
    public static double shikiScale(double ini, int grade, int kind) {
        double v = ShikiHooks.scale(ini, grade, kind);
        if (kind == 3 || kind == 5) {
            v *= 0.85;
            if (kind == 3 && v < 1.0) v = 1.0;
        }
        return v;
    }

    public static float shikiRegen(float ini, int grade) {
        return ShikiHooks.regen(ini, grade) * 0.85F;
    }

    /** The configured chance for traits that are on, otherwise 0. */
    public static double spinChance(Trait t, double basePct) {
        if (MODES[t.ordinal()] != ON) return 0;
        return TraitConfig.chancePercent(t, basePct);
    }

    /** Rests the companion and, if it is the bonded one, records when and how it rested. */
    public static void shikiRest(Player player, ShikigamiEntity active, boolean died) {
        CompanionBond.rest(player, active, died);
        if (CompanionBond.matches(player, active)) {
            CompoundTag t = CompanionBond.get(player);
            t.m_128356_("jt_since", CompanionBond.now(player));
            t.m_128405_("jt_kind", died ? 1 : 2);
        }
    }

    /** Ticks until the companion can return, measured from the recorded rest when there is one. */
    public static long shikiRemaining(Player player) {
        CompoundTag tag = CompanionBond.get(player);
        if (!tag.m_128441_("jt_since")) return CompanionBond.remaining(player);
        // With jt_since 1000, a cooldown of 600 and now at 1300, 300 ticks remain; the result
        // never goes below 0.
        int cd = ShikiHooks.respawnTicks(ShikiHooks.gradeOf(player), tag.m_128451_("jt_kind") == 1);
        return Math.max(0L, tag.m_128454_("jt_since") + cd - CompanionBond.now(player));
    }


    public static boolean canGain(Trait t) { return bypass || MODES[t.ordinal()] == ON; }

    /** Traits that can be rolled: those switched on, or all of them when none is. */
    public static Trait[] lootPool() {
        ArrayList<Trait> out = new ArrayList<>();
        for (Trait t : Trait.values()) if (MODES[t.ordinal()] == ON) out.add(t);
        // When no trait is on, traits that are off can be rolled too.
        return out.isEmpty() ? Trait.values() : out.toArray(new Trait[0]);
    }

    /** Scroll offset of the trait legend. */
    public static volatile int legendScroll = 0;

    /** Sizes from the last legend() call. */
    public static volatile int legendTotal = 0;
    public static volatile int legendVisible = 0;

    /** The traits that are on, limited to the rows that fit the screen height. */
    public static Trait[] legend() {
        ArrayList<Trait> out = new ArrayList<>();
        for (Trait t : Trait.values()) if (MODES[t.ordinal()] == ON) out.add(t);
        // A uiHeight of 240 gives 132 - 18 = 114, and 114 / 12 = 9 rows, with at least 4.
        int visible = Math.max(4, (uiHeight * 55 / 100 - 18) / 12);
        legendTotal = out.size();
        legendVisible = Math.min(visible, out.size());
        if (out.size() <= visible) { legendScroll = 0; return out.toArray(new Trait[0]); }
        // Clamps the scroll: with 12 traits on and 9 visible, a scroll of 7 becomes 3.
        legendScroll = Math.max(0, Math.min(legendScroll, out.size() - visible));
        return out.subList(legendScroll, legendScroll + visible).toArray(new Trait[0]);
    }

    public static void activated(ServerPlayer sp, Trait t) {
        String c = command(t.ordinal());
        if (c == null || c.trim().isEmpty()) return;
        // The set holds each trait once, so activating a trait several times before the drain runs
        // its commands once.
        PENDING_BY.computeIfAbsent(sp.m_20148_(), k -> ConcurrentHashMap.newKeySet()).add(t);
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent e) {
        // The isEmpty check skips the per-player lookup when nothing is queued.
        if (e.phase != TickEvent.Phase.END || PENDING_BY.isEmpty()) return;
        if (e.player instanceof ServerPlayer sp) drain(sp);
    }

    public static void drain(ServerPlayer sp) {
        // Removing takes the whole set at once, so traits queued after this point wait for a later
        // tick.
        Set<Trait> pending = PENDING_BY.remove(sp.m_20148_());
        if (pending == null) return;
        // Commands run in trait ordinal order, not in the order the traits were activated.
        for (Trait t : Trait.values())
            if (pending.contains(t)) {
                LogManager.getLogger("RaldaTor").info(
                                "Running commands of trait {} for {}",
                                t.id, sp.m_7755_().getString());
                run(sp, command(t.ordinal()));
            }
    }

    private static void run(ServerPlayer sp, String block) {
        MinecraftServer server = sp.m_20194_();
        if (server == null || block == null) return;
        // "/say hi;; ;;give @s x" runs "say hi" and "give @s x"; blank pieces are skipped.
        for (String line : block.split(";;")) {
            String cmd = line.trim();
            if (cmd.startsWith("/")) cmd = cmd.substring(1).trim();
            if (cmd.isEmpty()) continue;
            try {
                var lvl = sp.m_9236_() instanceof ServerLevel sl ? sl : null;
                // Runs at level 4 from the player's position, rotation and level, with the player
                // as the entity.
                CommandSourceStack src = new CommandSourceStack(
                        CommandSource.f_80164_, sp.m_20182_(), sp.m_20155_(), lvl,
                        4, sp.m_7755_().getString(), sp.m_5446_(), server, sp);
                server.m_129892_().m_230957_(src, cmd);
            } catch (Throwable t) {
                LogManager.getLogger("RaldaTor").warn(
                        "Custom trait command failed: {} ({})", cmd, t.toString());
            }
        }
    }
}
