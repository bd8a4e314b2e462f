// Stand-in for Minecraft 1.20.1's integrated server: one persistent world with its level, players, saving, ticks,
// entity tracking, data packs (lang, advancements, loot tables, global loot modifiers) and the network between the
// server and the one local client.
package stubhost.game;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Joining, respawning, saving and messaging all run in-process: SimpleChannel messages go into two
 * in-memory queues that flush() drains between the server tick and the client tick instead of
 * crossing a connection, and only the player bound to the single local client receives any.
 */
final class Server implements SimpleChannel.Transport {
    static final ResourceKey<Level> OVERWORLD =
            ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation("overworld"));

    final Mods mods;
    final Path world;
    final MinecraftServer server;
    final ServerLevel level;
    final Client client;
    private final JsonObject ops;
    private final List<IGlobalLootModifier> lootModifiers = new ArrayList<>();
    private final Map<UUID, Set<Entity>> tracked = new HashMap<>();
    private final ArrayDeque<Runnable> toClient = new ArrayDeque<>(), toServer = new ArrayDeque<>();

    Server(Path world, Mods mods) throws IOException {
        this.mods = mods;
        this.world = world;
        Files.createDirectories(world);
        server = new MinecraftServer(world);
        level = new ServerLevel(server, OVERWORLD, world.resolve("data").toFile());
        server.levels.put(OVERWORLD, level);
        File levelDat = world.resolve("level.dat").toFile();
        // Game time sits in a top-level "Time" tag of level.dat, whereas the game's level.dat
        // keeps it inside a "Data" compound.
        if (levelDat.isFile()) level.gameTime = NbtIo.m_128937_(levelDat).m_128454_("Time");
        Path opsFile = world.resolve("ops.json");
        // ops.json here is one object mapping name to op level, unlike the game's array of entries
        // with uuid, name, level and bypassesPlayerLimit.
        ops = Files.isRegularFile(opsFile) ? JsonParser.parseString(Files.readString(opsFile)).getAsJsonObject() : new JsonObject();

        Map<ResourceLocation, JsonElement> advancements = new LinkedHashMap<>();
        for (String root : mods.roots)
            for (String name : Mods.entries(root)) {
                String[] p = name.split("/", 4);
                if (p.length == 4 && p[0].equals("assets") && p[2].equals("lang") && p[3].equals("en_us.json"))
                    json(new URL(root + name)).getAsJsonObject().entrySet().forEach(e -> MutableComponent.LANG.put(e.getKey(), e.getValue().getAsString()));
                if (p.length == 4 && p[0].equals("data") && p[2].equals("advancements") && p[3].endsWith(".json"))
                    advancements.put(new ResourceLocation(p[1], p[3].substring(0, p[3].length() - 5)), json(new URL(root + name)));
            }
        server.m_129889_().load(advancements);

        List<ResourceLocation> modifiers = new ArrayList<>();
        for (URL u : Collections.list(mods.loader.getResources("data/forge/loot_modifiers/global_loot_modifiers.json"))) {
            JsonObject list = json(u).getAsJsonObject();
            if (list.has("replace") && list.get("replace").getAsBoolean()) modifiers.clear();
            list.getAsJsonArray("entries").forEach(e -> modifiers.add(new ResourceLocation(e.getAsString())));
        }
        for (ResourceLocation id : modifiers) {
            URL u = mods.loader.getResource("data/" + id.m_135827_() + "/loot_modifiers/" + id.m_135815_() + ".json");
            JsonObject o = u == null ? null : json(u).getAsJsonObject();
            Codec<? extends IGlobalLootModifier> codec = o == null ? null
                    : ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.get().getValue(new ResourceLocation(o.get("type").getAsString()));
            if (codec == null) System.out.println("[server] global loot modifier " + id + " has no file or no registered type");
            else lootModifiers.add(codec.parse(o));
        }

        SimpleChannel.transport = this;
        client = new Client(this);
        ServerGamePacketListenerImpl.SENDER = client::packet;
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        System.out.println("[server] world " + world + " loaded at game time " + level.gameTime + ": " + advancements.size()
                + " advancements, " + lootModifiers.size() + " global loot modifier(s), " + MutableComponent.LANG.size() + " lang entries");
    }

    static JsonElement json(URL u) throws IOException {
        try (InputStream in = u.openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    // Players.

    List<ServerPlayer> players() {
        return server.m_6846_().m_11314_();
    }

    ServerPlayer player(String name) {
        for (ServerPlayer p : players()) if (p.m_36316_().getName().equals(name)) return p;
        return null;
    }

    ServerPlayer player(UUID id) {
        for (ServerPlayer p : players()) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** An online player by name, else a living entity by its custom name, else any entity by UUID. */
    Entity entity(String name) {
        Entity p = player(name);
        if (p != null) return p;
        for (Entity e : level.allEntities())
            if (e.m_7770_() != null && e.m_7770_().getString().equals(name) || e.m_20148_().toString().equals(name)
                    || name.equals(String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_())))) return e;
        return null;
    }

    private File playerFile(UUID id) {
        return world.resolve("playerdata").resolve(id + ".dat").toFile();
    }

    void join(String name, Integer opLevel) throws IOException {
        if (player(name) != null) throw new Game.Refusal(name + " is already online");
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer p = new ServerPlayer(server, level, profile);
        File file = playerFile(profile.getId());
        if (file.isFile()) p.m_20258_(NbtIo.m_128937_(file));
        if (opLevel != null) {
            ops.addProperty(name, opLevel);
            Files.writeString(world.resolve("ops.json"), ops.toString());
        }
        p.permissionLevel = ops.has(name) ? ops.get(name).getAsInt() : 0;
        p.f_8906_ = new ServerGamePacketListenerImpl(p);
        p.advancements = server.m_6846_().m_11296_(p);
        server.m_129927_().m_11029_(profile);
        players().add(p);
        boolean local = client.owner == null;
        if (local) client.connect(p);
        level.m_7967_(p);
        System.out.println(name + " joined the game (op level " + p.permissionLevel + ", " + (local ? "the local client" : "no client") + ")");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
    }

    void leave(ServerPlayer p) throws IOException {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        savePlayer(p);
        players().remove(p);
        p.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        tracked.remove(p.m_20148_());
        if (client.owner == p) client.disconnect();
        System.out.println(p.m_36316_().getName() + " left the game");
    }

    /** A dead player comes back as a new player object, as the game's PlayerList.respawn does. */
    void respawn(ServerPlayer old) {
        ServerPlayer p = new ServerPlayer(server, level, old.m_36316_());
        p.permissionLevel = old.permissionLevel;
        p.f_8906_ = new ServerGamePacketListenerImpl(p);
        // Forge carries only the "PlayerPersisted" part of the persistent data over; mods copy the rest on Clone.
        CompoundTag persisted = old.getPersistentData();
        if (persisted.m_128441_("PlayerPersisted")) p.getPersistentData().m_128365_("PlayerPersisted", persisted.m_128469_("PlayerPersisted").m_6426_());
        old.m_142687_(Entity.RemovalReason.DISCARDED);
        p.advancements = server.m_6846_().m_11296_(p);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(p, old, true));
        players().set(players().indexOf(old), p);
        if (client.owner == old) client.respawn(p);
        level.m_7967_(p);
        System.out.println(p.m_36316_().getName() + " respawned");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(p, false));
    }

    private void savePlayer(ServerPlayer p) throws IOException {
        File file = playerFile(p.m_20148_());
        file.getParentFile().mkdirs();
        NbtIo.m_128944_(p.m_20240_(new CompoundTag()), file);
        p.m_8960_().m_135991_();
    }

    void save() throws IOException {
        for (ServerPlayer p : players()) savePlayer(p);
        level.m_8895_().m_78151_();
        CompoundTag dat = new CompoundTag();
        dat.m_128356_("Time", level.gameTime);
        NbtIo.m_128944_(dat, world.resolve("level.dat").toFile());
        System.out.println("Saved the game");
    }

    void stop() throws IOException {
        for (ServerPlayer p : new ArrayList<>(players())) leave(p);
        save();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        SimpleChannel.transport = null;
        System.out.println("Stopped the server");
    }

    /** Server ticks, each followed by the messages in flight and a client tick. */
    void tick(int n) {
        for (int i = 0; i < n; i++) {
            level.m_8793_(() -> true);
            flush();
            client.tick();
            flush();
        }
    }

    // Tracking and the network.

    private static boolean tracks(Entity watcher, Entity e) {
        double range = e.m_6095_().m_20681_() * 16.0;
        // One 3D distance check against the type's tracking range times 16, with no view-distance
        // cap and not the horizontal-only distance of the game's ChunkMap.
        return watcher != e && watcher.m_9236_() == e.m_9236_() && !e.m_213877_() && watcher.m_20280_(e) <= range * range;
    }

    /** Players start tracking entities that came into range (PlayerEvent.StartTracking) and forget those gone. */
    private void track() {
        for (ServerPlayer p : new ArrayList<>(players())) {
            Set<Entity> seen = tracked.computeIfAbsent(p.m_20148_(), k -> Collections.newSetFromMap(new IdentityHashMap<>()));
            seen.removeIf(e -> !tracks(p, e));
            for (Entity e : level.allEntities())
                if (tracks(p, e) && seen.add(e)) MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(p, e));
        }
    }

    /** Delivers the messages in flight both ways, with the client's copies of entities kept up to date. */
    void flush() {
        // Stops after 1000 rounds of replies and leaves the rest queued for the next tick.
        for (int round = 0; round < 1000; round++) {
            track();
            client.sync();
            if (toServer.isEmpty() && toClient.isEmpty()) return;
            for (int n = toServer.size(); n > 0; n--) toServer.poll().run();
            for (int n = toClient.size(); n > 0; n--) toClient.poll().run();
        }
        System.out.println("[network] messages keep coming after 1000 rounds; left for the next tick");
    }

    @Override
    public Collection<ServerPlayer> tracking(Entity entity) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : players()) if (tracks(p, entity)) out.add(p);
        return out;
    }

    @Override
    public boolean toClient(ServerPlayer player, Runnable delivery) {
        // Messages to any player but the local client's owner are refused, so a second joined
        // player never receives them, unlike the game.
        if (client.owner == null || !client.owner.m_20148_().equals(player.m_20148_())) return false;
        toClient.add(delivery);
        return true;
    }

    @Override
    public boolean toServer(Consumer<ServerPlayer> delivery) {
        if (client.owner == null) return false;
        UUID sender = client.owner.m_20148_();
        toServer.add(() -> {
            ServerPlayer p = player(sender);
            if (p != null) delivery.accept(p);
        });
        return true;
    }

    // Loot.

    /** Rolls a loot table (data/NS/loot_tables/PATH.json) and runs the global loot modifiers on what came out. */
    List<ItemStack> loot(ResourceLocation table) throws IOException {
        URL u = mods.loader.getResource("data/" + table.m_135827_() + "/loot_tables/" + table.m_135815_() + ".json");
        if (u == null) throw new Game.Refusal("No loot table " + table);
        ObjectArrayList<ItemStack> out = new ObjectArrayList<>();
        roll(json(u).getAsJsonObject(), out);
        LootContext context = new LootContext(level, level.f_46441_, table);
        for (IGlobalLootModifier m : lootModifiers) out = m.apply(out, context);
        return out;
    }

    /** Pools roll their entries by weight; item entries may set their count; "loot_table" entries roll that table. */
    private void roll(JsonObject table, List<ItemStack> out) throws IOException {
        if (!table.has("pools")) return;
        for (JsonElement pe : table.getAsJsonArray("pools")) {
            JsonObject pool = pe.getAsJsonObject();
            for (int r = number(pool.get("rolls")); r > 0; r--) {
                List<JsonObject> entries = new ArrayList<>();
                int total = 0;
                for (JsonElement ee : pool.getAsJsonArray("entries")) {
                    entries.add(ee.getAsJsonObject());
                    total += weight(ee.getAsJsonObject());
                }
                int pick = total <= 0 ? -1 : level.f_46441_.m_188503_(total);
                for (JsonObject e : entries) {
                    if ((pick -= weight(e)) >= 0) continue;
                    String type = e.get("type").getAsString();
                    // The nested table goes through loot(), so the global loot modifiers run on
                    // its items and again on the outer result, whereas Forge applies them only to
                    // the outer roll.
                    if (type.endsWith("loot_table")) out.addAll(loot(new ResourceLocation(e.get("name").getAsString())));
                    if (!type.endsWith(":item")) break;
                    Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(e.get("name").getAsString()));
                    if (item == null) throw new Game.Refusal("Loot table names an unknown item " + e.get("name").getAsString());
                    int count = 1;
                    if (e.has("functions"))
                        for (JsonElement f : e.getAsJsonArray("functions"))
                            if (f.getAsJsonObject().get("function").getAsString().endsWith("set_count")) count = number(f.getAsJsonObject().get("count"));
                    out.add(new ItemStack(item, count));
                    break;
                }
            }
        }
    }

    private static int weight(JsonObject entry) {
        return entry.has("weight") ? entry.get("weight").getAsInt() : 1;
    }

    /** A constant or a uniform {min, max} number provider. */
    private int number(JsonElement n) {
        if (n.isJsonPrimitive()) return (int) n.getAsDouble();
        JsonObject o = n.getAsJsonObject();
        // The game's other number providers, such as binomial, are not read here.
        int min = (int) o.get("min").getAsDouble(), max = (int) o.get("max").getAsDouble();
        return min + level.f_46441_.m_188503_(max - min + 1);
    }
}
