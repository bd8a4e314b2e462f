/*
 * Manages trait ownership from the server side: login replays queued operator edits and then
 * reconciles each trait with its custom mode, op serves edits, and sendList builds the editor's
 * player table. All methods share one TraitStore whose pending list holds offline edits as
 * "uuid|ordinal|1 or 0" strings and whose suspended list holds, per trait ordinal, the ids whose
 * trait OFF_ALL stripped. Trait writes go through setWithBypass.
 */
package dev.raldator;

import com.mojang.authlib.GameProfile;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side trait administration.
 *
 * OP edits for offline players are stored as pending entries and replayed
 * the next time the target logs in.
 */
@Mod.EventBusSubscriber(modid = "raldator", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TraitAdmin {

    private TraitAdmin() {}

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        TraitStore.ensureLoaded(server);
        TraitStore store = TraitStore.data(server);
        // Pending edits run first and drop the id from the edited trait's suspended set, so
        // syncPlayer does not give back a trait that a queued edit removed.
        applyPending(player, store);
        syncPlayer(player, store);
    }

    /**
     * Unlike the other entry points, this does not call ensureLoaded first.
     */
    public static void syncAll(MinecraftServer server) {
        TraitStore store = TraitStore.data(server);
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            syncPlayer(player, store);
        }
    }

    /**
     * Needs one suspended set per trait ordinal. A trait in mode OFF_ALL that the player owns is
     * cleared and the player's id is put in that trait's suspended set. In any other mode, an id
     * found there is removed and the trait given back. m_77762_ is called only when something
     * changed.
     */
    public static void syncPlayer(ServerPlayer player, TraitStore store) {
        boolean changed = false;
        String id = player.m_20148_().toString();
        for (Trait trait : Trait.values()) {
            Set<String> players = store.suspended.get(trait.ordinal());
            boolean active = TraitData.has(player, trait);
            if (CustomTrait.mode(trait) == CustomTrait.OFF_ALL) {
                if (active) {
                    players.add(id);
                    TraitData.set(player, trait, false);
                    changed = true;
                }
            } else if (players.remove(id)) {
                changed = true;
                // Example: the mode has left OFF_ALL, the id is in the set and the trait is
                // missing, so the trait is set true through the bypass.
                if (!active) setWithBypass(player, trait, true);
            }
        }
        if (changed) store.m_77762_();
    }

    /**
     * The earlier flag is restored in finally, so it is reset even if set throws, and a nested
     * call keeps an outer caller's bypass.
     */
    static void setWithBypass(ServerPlayer player, Trait trait, boolean value) {
        boolean previous = CustomTrait.bypass;
        CustomTrait.bypass = true;
        try {
            TraitData.set(player, trait, value);
        } finally {
            CustomTrait.bypass = previous;
        }
    }

    static void applyPending(ServerPlayer player, TraitStore store) {
        if (store.pending.isEmpty()) return;
        String id = player.m_20148_().toString();
        boolean changed = false;
        // Iterates a copy because matching entries are removed inside the loop.
        for (String raw : new ArrayList<>(store.pending)) {
            // Example: "<uuid>|3|1" sets the trait at index 3 true, and any value but "1" sets it
            // false. A bad ordinal throws into the catch and the entry is still removed; entries
            // without exactly three parts stay in the list.
            String[] part = raw.split("\\|");
            if (part.length == 3 && part[0].equals(id)) {
                try {
                    Trait trait = Trait.values()[Integer.parseInt(part[1])];
                    setWithBypass(player, trait, "1".equals(part[2]));
                    store.suspended.get(trait.ordinal()).remove(id);
                } catch (Throwable ignored) {
                    // Corrupt edit; drop it rather than retrying every login.
                }
                store.pending.remove(raw);
                changed = true;
            }
        }
        if (changed) store.m_77762_();
    }

    /**
     * Ordinals outside the Trait range are ignored; an online target is written at once, otherwise
     * the edit is queued.
     */
    public static void op(ServerPlayer actor, String id, int ordinal, boolean enabled) {
        MinecraftServer server = actor.m_20194_();
        if (server == null || ordinal < 0 || ordinal >= Trait.values().length) return;
        TraitStore.ensureLoaded(server);
        TraitStore store = TraitStore.data(server);
        Trait trait = Trait.values()[ordinal];
        ServerPlayer target = null;
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (p.m_20148_().toString().equals(id)) target = p;
        }
        if (target != null) {
            // Target is online: write the trait directly.
            store.suspended.get(ordinal).remove(id);
            setWithBypass(target, trait, enabled);
        } else {
            // The trailing pipe keeps ordinal 1 from matching ordinal 12. An earlier edit for the
            // same player and trait is replaced, so for example id u, ordinal 4, enabled leaves
            // only "u|4|1".
            String prefix = id + "|" + ordinal + "|";
            store.pending.removeIf(value -> value.startsWith(prefix));
            store.pending.add(prefix + (enabled ? "1" : "0"));
            store.suspended.get(ordinal).remove(id);
        }
        store.m_77762_();
    }

    /**
     * Uses at most the first two colon-separated ids: "5:7" gives both names joined by " + ",
     * "5:0" only the first, "0:0" gives "None", and null or empty gives "Unknown".
     */
    private static String ctName(String raw) {
        if (raw == null || raw.isEmpty()) return "Unknown";
        String[] parts = raw.split(":");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < parts.length && i < 2; i++) {
            int id;
            try { id = Integer.parseInt(parts[i].trim()); } catch (Throwable t) { continue; }
            if (id == 0) continue;
            if (out.length() > 0) out.append(" + ");
            out.append(lookupCt(id));
        }
        return out.length() == 0 ? "None" : out.toString();
    }

    /**
     * Resolved by reflection, the label is getDisplayName, else getName, else "CT #id". If
     * getDisplayName does not exist, the exception ends the lookup before getName is tried.
     */
    private static String lookupCt(int ctId) {
        try {
            Class<?> registry = Class.forName("com.jujutsualm.data.CTRegistry");
            Method method = registry.getMethod("getByTechniqueId", int.class);
            Object data    = method.invoke(null, ctId);
            if (data == null) return "CT #" + ctId;

            Method getter = data.getClass().getMethod("getDisplayName");
            Object name    = getter.invoke(data);
            if (name != null && !name.toString().isEmpty()) return name.toString();

            getter = data.getClass().getMethod("getName");
            name    = getter.invoke(data);
            if (name != null && !name.toString().isEmpty()) return name.toString();
        } catch (Throwable ignored) {
            // Registry missing or lookup failed; fall through to "CT #..".
        }
        return "CT #" + ctId;
    }

    /**
     * One character per trait: '1' owned, 'S' suspended but not owned, '0' otherwise. A pending
     * entry overrides this with 'A' for a queued grant or 'R' for a queued removal; for example,
     * an owned trait with "id|2|0" shows 'R'.
     */
    private static String bitsFor(CompoundTag data, String id, TraitStore store) {
        StringBuilder out = new StringBuilder();
        for (Trait trait : Trait.values()) {
            boolean unlocked = data != null && data.m_128471_(trait.key);
            boolean suspended = store.suspended.get(trait.ordinal()).contains(id);
            char c = unlocked ? '1' : (suspended ? 'S' : '0');
            for (String e : store.pending) {
                if (e.startsWith(id + "|" + trait.ordinal() + "|")) {
                    c = e.endsWith("|1") ? 'A' : 'R';
                }
            }
            out.append(c);
        }
        return out.toString();
    }

    /**
     * Rows are id, name, online flag, CT label and trait bits. Online players come first in list
     * order, then offline ones from the playerdata files, sorted by lower-cased name.
     */
    public static void sendList(ServerPlayer to, boolean editor) {
        MinecraftServer server = to.m_20194_();
        if (server == null) return;
        TraitStore.ensureLoaded(server);
        TraitStore store = TraitStore.data(server);
        List<String[]> rows = new ArrayList<>();
        List<String> onlineIds = new ArrayList<>();

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            String id = player.m_20148_().toString();
            onlineIds.add(id);
            CompoundTag data = player.getPersistentData();
            rows.add(new String[]{
                id,
                player.m_7755_().getString(),
                "1",
                ctName(data == null ? "" : data.m_128461_("jt_last_ct")),
                bitsFor(data, id, store)
            });
        }

        List<String[]> offline = new ArrayList<>();
        try {
            Path playerData = server.m_129843_(LevelResource.f_78182_).resolve("playerdata");
            File[] files = playerData.toFile().listFiles((dir, name) -> name.endsWith(".dat"));
            if (files != null) {
                for (File file : files) {
                    try {
                        // Strips the four-character ".dat"; file names that are not UUIDs throw
                        // and are skipped.
                        UUID uuid = UUID.fromString(file.getName().substring(0, file.getName().length() - 4));
                        String id = uuid.toString();
                        // Online players already have a row built from live data.
                        if (onlineIds.contains(id)) continue;
                        CompoundTag root = NbtIo.m_128937_(file);
                        // Offline trait flags and the CT value come from the saved "ForgeData"
                        // compound.
                        CompoundTag data = root == null ? null : root.m_128469_("ForgeData");
                        // Without a profile-cache entry from m_129927_(), the name is the UUID's
                        // first eight characters.
                        String name = id.substring(0, 8);
                        Optional<GameProfile> cached = server.m_129927_().m_11002_(uuid);
                        if (cached.isPresent()) name = cached.get().getName();
                        offline.add(new String[]{
                            id,
                            name,
                            "0",
                            ctName(data == null ? "" : data.m_128461_("jt_last_ct")),
                            bitsFor(data, id, store)
                        });
                    } catch (Throwable ignored) {
                        // Bad player file; do not fail the editor list.
                    }
                }
            }
        } catch (Throwable ignored) {
            // Unable to enumerate player data on this server.
        }

        offline.sort(Comparator.comparing(r -> r[1].toLowerCase()));
        rows.addAll(offline);
        TraitNet.sendPlayers(to, editor, rows);
    }
}
