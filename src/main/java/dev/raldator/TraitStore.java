/*
 * Keeps the world's trait settings in saved data: stat values for every trait in one flat array,
 * custom names, commands, modes, a set of suspended names per trait and pending op strings. The
 * tag constructor reads them back with clamping, legacy keys and defaults, and m_7176_ writes them
 * under the same keys. ensureLoaded copies the stored state into TraitValues and CustomTrait once
 * per server instance. applyEdit goes the other way: it updates the live state, stores the cleaned
 * snapshot and pushes it to all players.
 */
package dev.raldator;

import dev.raldator.fix.GradeValues;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

public class TraitStore extends SavedData {

    private static final String NAME = "raldator_values";
    private static MinecraftServer loadedFor;

    public double[] flat = TraitDefaults.flat();
    public String[] names = CustomTrait.names();
    public String[] commands = CustomTrait.blank();
    public int[] modes = CustomTrait.defaultModes();
    public List<Set<String>> suspended = newSuspended();
    public List<String> pending = new ArrayList<>();

    /**
     * One empty set per Trait, indexed by ordinal like the other per-trait arrays.
     */
    private static List<Set<String>> newSuspended() {
        List<Set<String>> s = new ArrayList<>();
        for (int i = 0; i < Trait.values().length; i++) s.add(new HashSet<>());
        return s;
    }

    public TraitStore() {
        for (Trait t : Trait.values()) {
            // Custom traits start with their default names in place of whatever
            // CustomTrait.names() returned.
            if (t.isCustom()) names[t.ordinal()] = CustomTrait.defaultName(t);
        }
    }

    public TraitStore(CompoundTag tag) {
        this();
        // Used only to replace a stored value that clamps to NaN; missing keys simply keep the
        // values this() set.
        double[] def = TraitDefaults.flat();
        for (Trait t : Trait.values()) {
            for (Stat s : Stat.values()) {
                String key = t.id + "." + s.key;
                // The flat index is the trait ordinal times Stat.COUNT plus the stat ordinal; with
                // a Stat.COUNT of 4, trait 2 and stat 1 land at index 9.
                int i = t.ordinal() * Stat.COUNT + s.ordinal();
                if (tag.m_128441_(key)) {
                    double v = s.clamp(tag.m_128459_(key));
                    flat[i] = Double.isNaN(v) ? def[i] : v;
                }
            }
        }
        // Runs after the stat values are read, so migration sees the clamped values.
        GradeValues.migrate(this, tag);
        boolean legacyCustomName = tag.m_128441_("custom_name");
        for (Trait t : Trait.values()) {
            int i = t.ordinal();
            if (t.isCustom()) {
                String nk = t == Trait.CUSTOM ? "custom_name" : "custom_name_" + t.slot();
                if (tag.m_128441_(nk)) {
                    String n = tag.m_128461_(nk);
                    // The old literal "Custom Trait" in the CUSTOM slot is replaced by the current
                    // default name; every other stored name is sanitised.
                    names[i] = t == Trait.CUSTOM && "Custom Trait".equals(n)
                            ? CustomTrait.defaultName(t) : CustomTrait.sanitizeName(n, t);
                }
            }
            String ck = "command_" + t.id;
            if (tag.m_128441_(ck)) {
                // The per-trait command key takes priority over the legacy custom_command key,
                // which only the CUSTOM trait reads.
                commands[i] = CustomTrait.sanitizeCommand(tag.m_128461_(ck));
            } else if (t == Trait.CUSTOM && tag.m_128441_("custom_command")) {
                commands[i] = CustomTrait.sanitizeCommand(tag.m_128461_("custom_command"));
            }
            String mk = "mode_" + t.id;
            if (tag.m_128441_(mk)) {
                int m = tag.m_128451_(mk);
                // Only modes ON..OFF_ALL are accepted. Others keep the default.
                modes[i] = m >= CustomTrait.ON && m <= CustomTrait.OFF_ALL ? m : modes[i];
            } else if (t == Trait.CUSTOM && legacyCustomName) {
                // A save with the old custom name but no mode key gets mode ON.
                modes[i] = CustomTrait.ON;
            }
            String suspendedList = tag.m_128441_("suspended_" + t.id) ? tag.m_128461_("suspended_" + t.id) : "";
            // The suspended list is stored comma-joined. Entries are trimmed, and blanks are
            // dropped, including the empty string used when the key is absent.
            for (String plain : suspendedList.split(",")) {
                if (!plain.trim().isEmpty()) suspended.get(i).add(plain.trim());
            }
        }
        if (tag.m_128441_("pending_ops")) {
            for (String e : tag.m_128461_("pending_ops").split("\n")) {
                if (!e.trim().isEmpty()) pending.add(e.trim());
            }
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Written on every save, but this class's own loader does not read it.
        tag.m_128405_("jt_format", 3);
        for (Trait t : Trait.values()) {
            for (Stat s : Stat.values()) {
                tag.m_128347_(t.id + "." + s.key, flat[t.ordinal() * Stat.COUNT + s.ordinal()]);
            }
        }
        for (Trait t : Trait.values()) {
            int i = t.ordinal();
            if (t.isCustom()) {
                tag.m_128359_(t == Trait.CUSTOM ? "custom_name" : "custom_name_" + t.slot(),
                        names[i] == null ? CustomTrait.defaultName(t) : names[i]);
            }
            tag.m_128359_("command_" + t.id, commands[i] == null ? "" : commands[i]);
            tag.m_128405_("mode_" + t.id, modes[i]);
            // Suspended names and pending ops are joined with the same separators the loader
            // splits on, so an entry containing a comma or newline reads back as several entries.
            tag.m_128359_("suspended_" + t.id, String.join(",", suspended.get(i)));
        }
        tag.m_128359_("pending_ops", String.join("\n", pending));
        return tag;
    }

    public static TraitStore data(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(TraitStore::new, TraitStore::new, NAME);
    }

    /** Apply the world's saved values once per server. */
    public static void ensureLoaded(MinecraftServer server) {
        // Compares by identity: a different server instance loads again, while repeated calls on
        // the same server do nothing.
        if (server == null || server == loadedFor) return;
        loadedFor = server;
        TraitStore s = data(server);
        TraitValues.apply(s.flat);
        CustomTrait.load(s.names, s.modes, s.commands);
    }

    /** Apply edits, save them with the world, and push them to every connected player. */
    public static void applyEdit(MinecraftServer server, double[] flat, String[] names,
                                 int[] modes, boolean sendCommands, String[] commands,
                                 ServerPlayer sender) {
        // Makes sure the world's stored names, modes and commands are in CustomTrait before the
        // edit replaces only the parts that were sent.
        ensureLoaded(server);
        TraitValues.apply(flat);
        TraitStore s = data(server);
        // The snapshot is taken after apply, so the saved values are the clamped, NaN-replaced
        // ones and not the raw input.
        s.flat = TraitValues.snapshot();
        if (names != null) {
            CustomTrait.setNames(names);
            // Read back from CustomTrait, so the saved arrays hold whatever setNames and setModes
            // kept.
            s.names = CustomTrait.names();
        }
        if (modes != null) {
            CustomTrait.setModes(modes);
            s.modes = CustomTrait.modes();
        }
        if (sendCommands && commands != null) {
            CustomTrait.setCommands(commands);
            s.commands = CustomTrait.commands();
        }
        s.m_77762_();
        TraitAdmin.syncAll(server);
        double[] fresh = TraitValues.snapshot();
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            // Sent with open false to every player, so no one receives commands from this push.
            TraitNet.sendValues(p, fresh, false);
        }
        if (sender != null) {
            sender.m_5661_(Component.m_237113_("RaldaTor: values saved for this world."), false);
        }
    }

}
