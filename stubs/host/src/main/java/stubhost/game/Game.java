// Stand-in for the game itself, started by stubhost.boot.Host inside the transforming class loader: Forge loads the
// mods (Mods), Minecraft runs the integrated server (Server) and the local client (Client), and a user acts in it
// through console verbs, one per line; everything that happens is printed.
package stubhost.game;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import net.minecraft.advancements.Advancement;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.LoadingModList;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.MissingMappingsEvent;
import stubhost.boot.Host;

public final class Game implements Function<String, String> {
    /** A verb's refusal (an unknown name, a wrong state): printed as it is. */
    static final class Refusal extends RuntimeException {
        Refusal(String message) {
            super(message, null, false, false);
        }
    }

    private static final String VERBS = "join leave gamemode cmd tick wait give use useon spawn hurt effect nbt vars show advancement remap "
            + "loot respawn technique changer press release rangeattack spin guaranteed ctapply spinscreen history party fingers render screen click scroll type key frame repeat save stop";

    /** Forge loads the mods once per game start; each Game (Host.start) opens a world with them. */
    private static Mods mods;
    /** Registry entries by their toString, to name the particles and sounds in effect lines. */
    private static final Map<String, String> NAMES = new LinkedHashMap<>();
    private static final List<String> EFFECTS = new ArrayList<>();
    /** Entities that joined the server's level while a spawn verb runs (a mod may replace the spawned one). */
    private static List<Entity> joined;

    private final Server server;
    private final Client client;
    private boolean stopped;

    public Game(String[] args) throws Exception {
        Path world = Path.of(Host.option(args, "--world", "run/world")).toAbsolutePath().normalize();
        if (mods == null) load(world.resolveSibling("config"), args);
        // A later start in this JVM reads the config files again, as a restarted game does.
        else for (ModConfig c : ModLoadingContext.CONFIGS) c.load(world.resolveSibling("config"));
        server = new Server(world, mods);
        client = server.client;
    }

    private static void load(Path config, String[] args) throws Exception {
        MinecraftServer.CONSOLE = line -> System.out.println(line);
        ModelPart.out = line -> System.out.println(line);
        Level.effects = EFFECTS::add;
        mods = new Mods();
        mods.load(config);
        System.out.println("[start] mods loaded: " + String.join(", ", mods.buses.keySet()) + " (ALM " + Host.option(args, "--alm", "modern")
                + ", Rebalanced " + Host.option(args, "--rebalanced", "off") + "; installed: " + LoadingModList.MOD_IDS.size() + ")");
        Map<String, Boolean> mixins = mods.mixins();
        for (boolean applied : new boolean[] {true, false}) {
            List<String> names = new ArrayList<>();
            mixins.forEach((m, a) -> { if (a == applied) names.add(m.substring(m.lastIndexOf('.') + 1)); });
            System.out.println("[start] mixins " + (applied ? "applied" : "skipped") + " (" + names.size() + "): " + String.join(", ", names));
        }
        Map<String, int[]> counts = new TreeMap<>();
        List<ForgeRegistry<?>> registries = List.of(ForgeRegistry.of(ForgeRegistries.Keys.ITEMS), ForgeRegistry.of(ForgeRegistries.Keys.MOB_EFFECTS),
                ForgeRegistry.of(ForgeRegistries.ENTITY_TYPES.getRegistryKey()));
        for (int k = 0; k < 3; k++)
            for (ResourceLocation id : registries.get(k).getKeys())
                if (!id.m_135827_().equals("minecraft")) counts.computeIfAbsent(id.m_135827_(), n -> new int[3])[k]++;
        counts.forEach((mod, c) -> System.out.println("[start] " + mod + ": " + c[0] + " items, " + c[1] + " effects, " + c[2] + " entity types"));
        mods.tabs.forEach((tab, items) -> System.out.println("[start] creative tab " + tab + ": " + items.size() + " items"));
        System.out.println("[start] configs in " + config + ": " + String.join(", ", config.toFile().list() == null ? new String[0] : config.toFile().list()));
        for (ForgeRegistry<?> r : ForgeRegistry.REGISTRIES.values()) for (ResourceLocation id : r.getKeys()) NAMES.put(String.valueOf(r.getValue(id)), id.toString());
        MinecraftForge.EVENT_BUS.register(Game.class);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void joined(EntityJoinLevelEvent event) {
        if (joined != null && !event.getLevel().m_5776_()) joined.add(event.getEntity());
    }

    /** The game's death message, for every living entity that dies in the server's level. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void died(LivingDeathEvent event) {
        LivingEntity e = event.getEntity();
        Entity by = event.getSource().m_7639_();
        if (!e.m_9236_().m_5776_())
            System.out.println("[death] " + name(e) + " died (" + event.getSource().m_19385_() + (by == null ? "" : ", by " + name(by)) + ")");
    }

    /** Runs one verb line; what it printed comes out with runs of the same line folded into one with its count. */
    @Override
    public String apply(String line) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            run(line.trim());
            if (!stopped) server.flush();
        } catch (Throwable t) {
            report(t);
        } finally {
            System.setOut(out);
        }
        Map<String, Integer> grouped = new LinkedHashMap<>();
        for (String e : EFFECTS) {
            String[] words = e.split(" ");
            grouped.merge(words[0] + " " + (words.length > 1 ? NAMES.getOrDefault(words[1], words[1]) : ""), 1, Integer::sum);
        }
        EFFECTS.clear();
        String last = null;
        int n = 0;
        List<String> lines = new ArrayList<>(List.of(buf.toString(StandardCharsets.UTF_8).split("\\R")));
        grouped.forEach((e, k) -> lines.add("[effects] " + e + (k > 1 ? " x" + k : "")));
        lines.add(null);
        for (String l : lines) {
            if (l != null && l.equals(last)) {
                n++;
                continue;
            }
            if (last != null && !last.isEmpty()) System.out.println(last + (n > 1 ? " (x" + n + ")" : ""));
            last = l;
            n = 1;
        }
        return "";
    }

    private static void report(Throwable t) {
        while (t instanceof InvocationTargetException && t.getCause() != null) t = t.getCause();
        if (t instanceof Refusal) {
            System.out.println(t.getMessage());
        } else if (t instanceof NumberFormatException || t instanceof ArrayIndexOutOfBoundsException) {
            System.out.println("Wrong arguments (" + t.getMessage() + ")");
        } else {
            System.out.println("[error] " + t);
            StackTraceElement[] st = t.getStackTrace();
            for (int i = 0; i < Math.min(8, st.length); i++) System.out.println("[error]   at " + st[i]);
        }
    }

    private void run(String line) throws Exception {
        if (line.isEmpty()) return;
        String[] w = line.split("\\s+");
        if (stopped) throw new Refusal("The server has stopped");
        switch (w[0]) {
            case "join" -> server.join(w[1], w.length > 2 ? Integer.valueOf(w[2]) : null);
            case "leave" -> server.leave(player(w[1]));
            case "gamemode" -> gamemode(player(w[1]), w[2]);
            case "cmd" -> server.server.m_129892_().m_230957_(player(w[1]).m_20203_(), rest(line, 2));
            case "tick" -> server.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "wait" -> wait(Double.parseDouble(w[1]));
            case "give" -> give(player(w[1]), w[2], w.length > 3 ? Integer.parseInt(w[3]) : 1);
            case "use" -> use(player(w[1]));
            case "useon" -> useOn(player(w[1]), entity(w[2]));
            case "spawn" -> spawn(w);
            case "hurt" -> hurt(entity(w[1]), w[2].equals("none") ? null : entity(w[2]), Float.parseFloat(w[3]), w.length > 4 ? w[4] : null);
            case "effect" -> effect(living(w[1]), w[2], Integer.parseInt(w[3]), w.length > 4 ? Integer.parseInt(w[4]) : 0);
            case "nbt" -> nbt(entity(w[1]), w[2], rest(line, 3));
            case "vars" -> vars(player(w[1]), w[2], rest(line, 3));
            case "show" -> show(entity(w[1]));
            case "advancement" -> advancement(player(w[1]), w[2], new ResourceLocation(w[3]));
            case "remap" -> remap(new ResourceLocation(w[1]));
            case "loot" -> loot(new ResourceLocation(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 1);
            case "respawn" -> respawn(player(w[1]));
            case "technique" -> procedure("KeyChangeTechniqueOnKeyPressedProcedure", player(w[1]), null);
            case "changer" -> procedure("TechniqueChangerProcedure", player(w[1]), null);
            case "press" -> procedure("KeyStartTechniqueOnKeyPressedProcedure", player(w[1]), null);
            case "release" -> procedure("KeyStartTechniqueOnKeyReleasedProcedure", player(w[1]), null);
            case "rangeattack" -> procedure("RangeAttackProcedure", player(w[1]), w.length > 2 ? entity(w[2]) : null);
            case "spin" -> {
                client.open((Screen) make("com.jujutsualm.client.gui.CTSpinScreen"));
                almSend(make("com.jujutsualm.network.CTSpinRequestPacket"));
            }
            case "guaranteed" -> {
                client.open((Screen) make("com.jujutsualm.client.gui.CTSpinScreen"));
                almSend(make("com.jujutsualm.network.GuaranteedCTSpinRequestPacket", w[1]));
            }
            case "ctapply" -> almSend(make("com.jujutsualm.network.CTApplyPacket", Integer.parseInt(w[1]), w.length > 2 && w[2].equals("sixeyes")));
            case "spinscreen" -> client.open((Screen) make("com.jujutsualm.client.gui.CTSpinScreen"));
            case "history" -> call(null, "com.jujutsualm.network.CTSpinHistory", "open", player(w[1]));
            case "party" -> call(call(null, "com.jujutsualm.party.PartyManager", "get", server.server), null, "join",
                    player(w[1]).m_20148_(), player(w[2]).m_20148_());
            case "fingers" -> call(null, "com.jujutsurebalanced.data.PlayerCTOverrideManager", "setFingers", player(w[1]).m_20148_(), Integer.parseInt(w[2]));
            case "render" -> client.render(w[1]);
            case "screen" -> client.screen(w.length > 1 ? rest(line, 1) : null);
            case "click" -> client.click(Double.parseDouble(w[1]), Double.parseDouble(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 0);
            case "scroll" -> client.scroll(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            case "type" -> client.type(rest(line, 1));
            case "key" -> client.key(Integer.parseInt(w[1]));
            case "frame" -> client.frame(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "repeat" -> repeat(Integer.parseInt(w[1]), rest(line, 2));
            case "save" -> server.save();
            case "stop" -> {
                server.stop();
                stopped = true;
            }
            default -> throw new Refusal("Unknown verb " + w[0] + "; the verbs are: " + VERBS);
        }
    }

    /** The line after its first n words. */
    private static String rest(String line, int n) {
        String[] parts = line.split("\\s+", n + 1);
        if (parts.length <= n) throw new ArrayIndexOutOfBoundsException("missing argument");
        return parts[n];
    }

    private ServerPlayer player(String name) {
        ServerPlayer p = server.player(name);
        if (p == null) throw new Refusal("No player named " + name + " is online");
        return p;
    }

    private Entity entity(String name) {
        Entity e = server.entity(name);
        if (e == null) throw new Refusal("No entity named " + name);
        return e;
    }

    private LivingEntity living(String name) {
        if (entity(name) instanceof LivingEntity l) return l;
        throw new Refusal(name + " is not a living entity");
    }

    private static String name(Entity e) {
        return e.m_7755_().getString();
    }

    private static <T> T registered(ForgeRegistry<T> registry, String id, String what) {
        T value = registry.getValue(new ResourceLocation(id));
        if (value == null) throw new Refusal("Unknown " + what + " " + id);
        return value;
    }

    // Items.

    private void give(ServerPlayer p, String id, int count) {
        ItemStack stack = new ItemStack(registered(ForgeRegistry.of(ForgeRegistries.Keys.ITEMS), id, "item"), count);
        ItemStack old = p.m_21120_(InteractionHand.MAIN_HAND);
        // The new stack replaces whatever the main hand held, whereas the game's give command adds
        // the stack to the player's inventory.
        p.m_21008_(InteractionHand.MAIN_HAND, stack);
        System.out.println("Gave " + stack + " to " + name(p) + " (in the main hand" + (old.m_41619_() ? "" : ", replacing " + old) + ")");
        List<Component> tooltip = new ArrayList<>();
        stack.m_41720_().m_7373_(stack, p.m_9236_(), tooltip, TooltipFlag.f_256752_);
        for (Component line : tooltip) System.out.println("  tooltip: " + line.getString());
    }

    /** The held item's use (Item.use); the hand then holds the stack the result carries. */
    private void use(ServerPlayer p) {
        ItemStack held = p.m_21120_(InteractionHand.MAIN_HAND);
        if (held.m_41619_()) throw new Refusal(name(p) + " holds nothing");
        String item = held.m_41786_().getString();
        // Item.use is called directly: Forge's PlayerInteractEvent.RightClickItem is not posted
        // first and item cooldowns are not checked, although the game's own item use does both
        // before the item is used.
        InteractionResultHolder<ItemStack> result = held.m_41720_().m_7203_(p.m_9236_(), p, InteractionHand.MAIN_HAND);
        ItemStack now = result.m_19095_().m_41619_() ? ItemStack.f_41583_ : result.m_19095_();
        p.m_21008_(InteractionHand.MAIN_HAND, now);
        System.out.println(name(p) + " used " + item + ": " + result.m_19089_()
                + ", now holding " + (now.m_41619_() ? "nothing" : now.toString()));
    }

    /** Forge's EntityInteract event decides; plain items do nothing on an entity. */
    private void useOn(ServerPlayer p, Entity target) {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(p, InteractionHand.MAIN_HAND, target);
        boolean canceled = MinecraftForge.EVENT_BUS.post(event);
        // If the event is not canceled, the game then runs the entity's own interaction and the
        // held item's interaction with a living target. Here nothing runs after the event, so an
        // uncanceled event always reports PASS.
        ItemStack now = p.m_21120_(InteractionHand.MAIN_HAND);
        if (now.m_41619_()) p.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        System.out.println(name(p) + " used the held item on " + name(target) + ": " + (canceled ? event.getCancellationResult() : "PASS")
                + ", now holding " + (now.m_41619_() ? "nothing" : now.toString()));
    }

    /** The game mode's flags: creative builds instantly, creative and spectator are invulnerable, a spectator only watches. */
    private void gamemode(ServerPlayer p, String mode) {
        if (!mode.matches("survival|creative|spectator")) throw new Refusal("gamemode NAME survival|creative|spectator");
        // Only these three fields change here, whereas the game's own game-mode change also sets
        // the player's game type and tells the clients.
        p.m_150110_().f_35937_ = mode.equals("creative");
        p.m_150110_().f_35934_ = !mode.equals("survival");
        p.spectator = mode.equals("spectator");
        System.out.println(name(p) + " is now in " + mode + " mode");
    }

    // Entities.

    /** spawn TYPE [NAME] [natural]: three blocks from the first player (or the world origin). */
    private void spawn(String[] w) {
        EntityType<?> type = registered(ForgeRegistry.of(ForgeRegistries.ENTITY_TYPES.getRegistryKey()), w[1], "entity type");
        boolean natural = false;
        String name = null;
        for (int i = 2; i < w.length; i++) {
            if (w[i].equals("natural")) natural = true;
            else name = w[i];
        }
        Entity e = type.m_20615_(server.level);
        if (e == null) throw new Refusal(w[1] + " cannot be spawned");
        Entity near = server.players().isEmpty() ? null : server.players().get(0);
        e.m_7678_(near == null ? 0.5 : near.m_20185_(), near == null ? 0 : near.m_20186_(), (near == null ? 0.5 : near.m_20189_()) + 3, 180, 0);
        if (name != null) e.m_6593_(net.minecraft.network.chat.Component.m_237113_(name));
        if (e instanceof Mob mob) {
            ForgeEventFactory.onFinalizeSpawn(mob, server.level, server.level.m_6436_(mob.m_20183_()), natural ? MobSpawnType.NATURAL : MobSpawnType.COMMAND, null, null);
            if (mob.isSpawnCancelled()) throw new Refusal("The spawn of " + w[1] + " was cancelled");
        }
        joined = new ArrayList<>();
        boolean added = server.level.m_7967_(e);
        for (Entity n : joined) System.out.println("Spawned " + name(n) + " (" + ForgeRegistries.ENTITY_TYPES.getKey(n.m_6095_()) + ") at " + n.m_20182_());
        joined = null;
        if (!added) System.out.println("The " + w[1] + " spawn was refused by the level");
    }

    private void hurt(Entity target, Entity source, float amount, String type) {
        String kind = type != null ? type : source instanceof Player ? "player" : source instanceof LivingEntity ? "mob" : "generic";
        float before = target instanceof LivingEntity l ? l.m_21223_() : 0;
        boolean hurt = target.m_6469_(server.level.m_269111_().source(kind, source, source), amount);
        if (!(target instanceof LivingEntity l)) {
            System.out.println(name(target) + (hurt ? " was hurt" : " took no damage"));
            return;
        }
        System.out.println(name(target) + (hurt ? " was hurt (" + kind + "): health " + before + " -> " + l.m_21223_() : " took no damage (" + kind + ")")
                + (l.m_21224_() ? "; " + name(target) + " died" : ""));
    }

    /** The game running in real time: 20 ticks a second, the client drawing a frame after each. */
    private void wait(double seconds) throws InterruptedException {
        long start = System.nanoTime();
        for (int i = 1; i <= Math.round(seconds * 20); i++) {
            server.tick(1);
            if (client.owner != null) client.frame(1);
            long ahead = start + i * 50_000_000L - System.nanoTime();
            if (ahead > 0) Thread.sleep(ahead / 1_000_000);
        }
    }

    private void respawn(ServerPlayer p) {
        if (!p.m_21224_()) throw new Refusal(name(p) + " is not dead");
        server.respawn(p);
    }

    private void effect(LivingEntity e, String id, int ticks, int amplifier) {
        MobEffect effect = registered(ForgeRegistry.of(ForgeRegistries.Keys.MOB_EFFECTS), id, "effect");
        boolean added = e.m_7292_(new MobEffectInstance(effect, ticks, amplifier, false, true));
        System.out.println(name(e) + (added ? " got " : " kept its stronger ") + effect.m_19482_().getString() + " (amplifier " + amplifier + ", " + ticks + " ticks)");
    }

    /** Persistent data (Forge's "ForgeData"): true/false, whole numbers, decimals, else text. */
    private void nbt(Entity e, String key, String value) {
        CompoundTag data = e.getPersistentData();
        if (value.equals("true") || value.equals("false")) data.m_128379_(key, Boolean.parseBoolean(value));
        else if (value.matches("-?\\d{1,9}")) data.m_128405_(key, Integer.parseInt(value));
        else if (value.matches("-?\\d*\\.\\d+|-?\\d+\\.\\d*|-?\\d+")) data.m_128347_(key, Double.parseDouble(value));
        else data.m_128359_(key, value);
        System.out.println(name(e) + "'s persistent data: " + key + " = " + data.m_128423_(key));
    }

    /** jujutsucraft's player variables (a capability), or null for an entity without them. */
    private Object variables(Entity e) throws ReflectiveOperationException {
        Class<?> c = Class.forName("net.mcreator.jujutsucraft.network.JujutsucraftModVariables", true, getClass().getClassLoader());
        @SuppressWarnings("unchecked")
        Capability<Object> cap = (Capability<Object>) c.getField("PLAYER_VARIABLES_CAPABILITY").get(null);
        return e.getCapability(cap, null).orElse(null);
    }

    private void vars(ServerPlayer p, String field, String value) throws ReflectiveOperationException {
        Object vars = variables(p);
        if (vars == null) throw new Refusal(name(p) + " has no jujutsucraft variables");
        Field f;
        try {
            f = vars.getClass().getField(field);
        } catch (NoSuchFieldException e) {
            throw new Refusal("No jujutsucraft variable " + field);
        }
        if (f.getType() == double.class) f.setDouble(vars, Double.parseDouble(value));
        else if (f.getType() == boolean.class) f.setBoolean(vars, Boolean.parseBoolean(value));
        else f.set(vars, value);
        vars.getClass().getMethod("syncPlayerVariables", Entity.class).invoke(vars, p);
        System.out.println(name(p) + "'s " + field + " = " + f.get(vars));
    }

    private void show(Entity e) throws ReflectiveOperationException {
        System.out.println(name(e) + " (" + ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()) + ", " + e.m_20148_() + ") at " + e.m_20182_()
                + " facing " + e.m_146908_() + (e instanceof ServerPlayer p ? ", op level " + p.permissionLevel : ""));
        if (e instanceof LivingEntity l) {
            System.out.println("  health " + l.m_21223_() + " / " + l.m_21233_() + (l.m_21224_() ? " (dead)" : ""));
            Field timer = LivingEntity.class.getDeclaredField("f_20922_");
            timer.setAccessible(true);
            Entity copy = client.copy(e.m_20148_());
            System.out.println("  attack timer " + timer.get(l) + (copy instanceof LivingEntity c ? " (client copy " + timer.get(c) + ")" : ""));
            StringBuilder b = new StringBuilder("  attributes:");
            for (AttributeInstance a : l.m_21204_().instances())
                b.append(' ').append(a.m_22099_().m_22087_().replace("attribute.name.", "")).append(' ').append(a.m_22135_())
                        .append(a.m_22122_().isEmpty() ? "" : " (base " + a.m_22115_() + ", " + a.m_22122_().size() + " modifier(s))").append(';');
            System.out.println(b);
            b = new StringBuilder("  effects:");
            for (MobEffectInstance i : l.m_21220_())
                b.append(' ').append(MobEffect.keys.apply(i.m_19544_())).append(" \"").append(i.m_19544_().m_19482_().getString()).append("\" amplifier ").append(i.m_19564_()).append(", ")
                        .append(i.m_267633_() ? "infinite" : i.m_19557_() + " ticks").append(';');
            System.out.println(b);
            System.out.println("  main hand: " + (l.m_21120_(InteractionHand.MAIN_HAND).m_41619_() ? "nothing" : l.m_21120_(InteractionHand.MAIN_HAND)));
            if (l instanceof Mob m) System.out.println("  target: " + (m.m_5448_() == null ? "none" : name(m.m_5448_())));
        }
        System.out.println("  persistent data: " + e.getPersistentData());
        Object vars = variables(e);
        if (vars == null) return;
        StringBuilder b = new StringBuilder("  variables:");
        for (Field f : vars.getClass().getFields()) b.append(' ').append(f.getName()).append('=').append(f.get(vars));
        System.out.println(b);
    }

    private void advancement(ServerPlayer p, String action, ResourceLocation id) {
        Advancement a = server.server.m_129889_().m_136041_(id);
        if (a == null) throw new Refusal("No advancement " + id);
        boolean grant = action.equals("grant");
        if (!grant && !action.equals("revoke")) throw new Refusal("advancement NAME grant|revoke ID");
        int changed = 0;
        for (String criterion : a.m_138325_().keySet())
            if (grant ? p.m_8960_().m_135988_(a, criterion) : p.m_8960_().m_135998_(a, criterion)) changed++;
        System.out.println((grant ? "Granted " : "Revoked ") + changed + " criteria of " + id + (grant ? " to " : " from ") + name(p)
                + "; done: " + p.m_8960_().m_135996_(a).m_8193_());
    }

    /** A registry id missing at world load: every registry is asked (MissingMappingsEvent) what it now loads as. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void remap(ResourceLocation old) {
        List<MissingMappingsEvent.Mapping<?>> mappings = new ArrayList<>();
        for (ResourceKey<? extends Registry<?>> key : ForgeRegistry.REGISTRIES.keySet()) mappings.add(new MissingMappingsEvent.Mapping(key, old));
        // Forge lists in this event only the ids that are actually missing from a registry's saved
        // entries. Here the one id is listed once for every registry, whether or not that registry
        // ever held it.
        MinecraftForge.EVENT_BUS.post(new MissingMappingsEvent((List) mappings));
        int found = 0;
        for (MissingMappingsEvent.Mapping<?> m : mappings) {
            if (m.getTarget() == null) continue;
            found++;
            ResourceKey<? extends Registry<Object>> key = ForgeRegistry.REGISTRIES.keySet().stream()
                    .filter(k -> ForgeRegistry.of((ResourceKey) k).getKey(m.getTarget()) != null).findFirst().map(k -> (ResourceKey) k).orElse(null);
            System.out.println(old + " -> " + (key == null ? m.getTarget() : ForgeRegistry.of(key).getKey(m.getTarget()) + " (" + key.m_135782_() + ")"));
        }
        if (found == 0) System.out.println(old + ": no mod remapped it; it stays missing");
    }

    private void loot(ResourceLocation table, int times) throws Exception {
        Map<String, Integer> items = new TreeMap<>();
        for (int i = 0; i < times; i++)
            for (ItemStack s : server.loot(table))
                items.merge(Item.keys.apply(s.m_41720_()) + " (" + s.m_41786_().getString() + ")", s.m_41613_(), Integer::sum);
        System.out.println("Rolled " + table + " " + times + " time(s): " + (items.isEmpty() ? "nothing" : ""));
        items.forEach((item, n) -> System.out.println("  " + n + " x " + item));
    }

    /**
     * jujutsucraft's procedure (its execute(LevelAccessor, x, y, z, Entity)) for the player, as its key or item would
     * run it; a range attack is aimed at the target's position, or one block ahead of the player.
     */
    private void procedure(String name, ServerPlayer p, Entity target) throws Exception {
        Class<?> c;
        try {
            c = Class.forName("net.mcreator.jujutsucraft.procedures." + name, true, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new Refusal("jujutsucraft has no " + name);
        }
        var at = target != null ? target.m_20182_() : p.m_20182_().m_82549_(p.m_20154_());
        Map<LivingEntity, Float> health = new LinkedHashMap<>();
        for (Entity e : server.level.allEntities()) if (e instanceof LivingEntity l) health.put(l, l.m_21223_());
        c.getMethod("execute", LevelAccessor.class, double.class, double.class, double.class, Entity.class)
                .invoke(null, p.m_9236_(), at.f_82479_, at.f_82480_, at.f_82481_, p);
        System.out.println(name + " ran for " + name(p));
        health.forEach((l, h) -> {
            if (l.m_21223_() != h) System.out.println("  " + name(l) + "'s health " + h + " -> " + l.m_21223_());
        });
    }

    // Game mods' classes, which may be left out at this start, are reached by name.

    private Class<?> modClass(String name) {
        try {
            return Class.forName(name, true, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new Refusal("No " + name + " in the installed mods");
        }
    }

    private static boolean fits(Class<?>[] params, Object[] args) {
        if (params.length != args.length) return false;
        for (int i = 0; i < args.length; i++) {
            Class<?> p = params[i] == int.class ? Integer.class : params[i] == boolean.class ? Boolean.class : params[i] == double.class ? Double.class : params[i];
            if (args[i] != null && !p.isInstance(args[i])) return false;
        }
        return true;
    }

    private Object make(String cls, Object... args) throws ReflectiveOperationException {
        for (var c : modClass(cls).getConstructors()) if (fits(c.getParameterTypes(), args)) return c.newInstance(args);
        throw new NoSuchMethodException(cls + " constructor for " + Arrays.toString(args));
    }

    /** A public method of target (or a static one of cls when target is null); the result is printed when there is one. */
    private Object call(Object target, String cls, String method, Object... args) throws ReflectiveOperationException {
        Class<?> c = target != null ? target.getClass() : modClass(cls);
        for (var m : c.getMethods()) {
            if (!m.getName().equals(method) || !fits(m.getParameterTypes(), args)) continue;
            Object result = m.invoke(target, args);
            System.out.println(c.getSimpleName() + "." + method + " done" + (result == null ? "" : ": " + result));
            return result;
        }
        throw new NoSuchMethodException(c.getName() + "." + method);
    }

    /** ALM's client sends a request to the server, as its spin screen and buttons do. */
    private void almSend(Object message) throws ReflectiveOperationException {
        if (client.owner == null) throw new Refusal("No client is connected");
        ((SimpleChannel) modClass("com.jujutsualm.network.AlmNetwork").getField("CHANNEL").get(null)).sendToServer(message);
        System.out.println("Sent " + message.getClass().getSimpleName() + " from the client of " + name(client.owner));
    }

    /** Runs a verb n times and prints each distinct line it printed once, with how often. */
    private void repeat(int n, String verb) throws Exception {
        Map<String, Integer> lines = new LinkedHashMap<>();
        PrintStream out = System.out;
        try {
            for (int i = 0; i < n; i++) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
                try {
                    run(verb);
                } catch (Throwable t) {
                    report(t);
                }
                for (String l : buf.toString(StandardCharsets.UTF_8).split("\\R")) if (!l.isEmpty()) lines.merge(l, 1, Integer::sum);
            }
        } finally {
            System.setOut(out);
        }
        System.out.println("Ran \"" + verb + "\" " + n + " times:");
        lines.forEach((l, k) -> System.out.println("  " + k + " x " + l));
    }
}
