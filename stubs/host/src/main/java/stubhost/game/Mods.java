// Stand-in for Forge's mod loader (FML): reads mods.toml, finds @Mod and @Mod.EventBusSubscriber classes with ASM,
// constructs each mod with its own event bus, fires the registry, attribute and creative-tab events, loads configs.
package stubhost.game;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import stubhost.boot.Host;
import stubhost.boot.MixinService;
import stubhost.boot.TransformingClassLoader;

final class Mods {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final List<String> STAND_IN_MODS = List.of("jujutsucraft", "jujutsualm", "jujutsurebalanced");
    /** Registries fire in the game's order: what items and tabs refer to comes first. */
    private static final List<String> REGISTRY_ORDER = List.of("minecraft:sound_event", "minecraft:mob_effect",
            "minecraft:particle_type", "minecraft:entity_type", "minecraft:item");

    final TransformingClassLoader loader = (TransformingClassLoader) Mods.class.getClassLoader();
    /** Mod id to its mod bus, stand-in game mods first. */
    final Map<String, IEventBus> buses = new LinkedHashMap<>();
    /** Every root that holds data or assets: the mods' roots and the host's vanilla pack. */
    final List<String> roots = new ArrayList<>();
    /** Creative tab contents by tab id, as the tab events and generators filled them. */
    final Map<ResourceLocation, List<ItemStack>> tabs = new LinkedHashMap<>();

    /** A class's @Mod id, or its subscriber annotation. */
    private record Scan(String cls, String modId, String subscriberModId, String bus, Set<String> dists) {}

    void load(Path configDir) throws Exception {
        Map<String, List<String>> modsByRoot = new LinkedHashMap<>();
        for (URL u : Collections.list(loader.getResources(TransformingClassLoader.MODS_TOML))) {
            String s = u.toString();
            modsByRoot.put(s.substring(0, s.length() - TransformingClassLoader.MODS_TOML.length()), Host.modIds(u));
        }
        List<String> modRoots = new ArrayList<>(modsByRoot.keySet());
        modRoots.sort((a, b) -> Boolean.compare(!STAND_IN_MODS.containsAll(modsByRoot.get(a)), !STAND_IN_MODS.containsAll(modsByRoot.get(b))));
        roots.addAll(modRoots);
        URL vanilla = loader.getResource("assets/minecraft/lang/en_us.json");
        if (vanilla != null) roots.add(vanilla.toString().substring(0, vanilla.toString().length() - "assets/minecraft/lang/en_us.json".length()));

        List<Scan> scans = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (String root : modRoots) {
            List<String> ids = modsByRoot.get(root);
            List<String> names = entries(root);
            // The legacy ALM folder holds only the classes that differ; it belongs to the ALM mod.
            if (ids.contains("jujutsualm") && loader.getResource(TransformingClassLoader.LEGACY_MARK) != null)
                names.addAll(entries(loader.legacyRoot));
            for (String n : names) {
                if (!n.endsWith(".class") || !seen.add(n)) continue;
                Scan s = scan(n, ids.get(0));
                if (s != null) scans.add(s);
            }
            for (String id : ids) buses.put(id, new EventBus());
        }
        // Only the few vanilla entries listed in vanilla() are registered, while the real game has
        // all of its own content registered before any mod event fires, so a mod naming any other
        // vanilla id finds nothing here.
        vanilla();
        for (Map.Entry<String, IEventBus> mod : buses.entrySet()) {
            ModLoadingContext.activeModId = mod.getKey();
            ModLoadingContext.activeModBus = mod.getValue();
            try {
                for (Scan s : scans)
                    if (mod.getKey().equals(s.modId)) Class.forName(s.cls, true, loader).getConstructor().newInstance();
                for (Scan s : scans)
                    if (mod.getKey().equals(s.subscriberModId) && s.dists.contains(DistExecutor.dist.name()))
                        Mod.EventBusSubscriber.Bus.valueOf(s.bus).bus().get().register(Class.forName(s.cls, true, loader));
            } finally {
                ModLoadingContext.activeModId = null;
                ModLoadingContext.activeModBus = null;
            }
        }
        List<ResourceKey<? extends Registry<?>>> keys = new ArrayList<>(ForgeRegistry.REGISTRIES.keySet());
        keys.sort((a, b) -> Integer.compare(order(a), order(b)));
        for (ResourceKey<? extends Registry<?>> key : keys) postMod(new RegisterEvent(key));
        postMod(new EntityAttributeCreationEvent(DefaultAttributes.SUPPLIERS));
        Set<ResourceLocation> tabIds = new LinkedHashSet<>(List.of(CreativeModeTabs.f_256731_.m_135782_()));
        ForgeRegistry<CreativeModeTab> tabRegistry = ForgeRegistry.of(Registries.f_279569_);
        tabIds.addAll(tabRegistry.getKeys());
        for (ResourceLocation id : tabIds) {
            List<ItemStack> items = new ArrayList<>();
            CreativeModeTab tab = tabRegistry.getValue(id);
            if (tab != null) items.addAll(tab.m_261235_(new CreativeModeTab.ItemDisplayParameters(false)));
            for (IEventBus bus : buses.values()) {
                BuildCreativeModeTabContentsEvent e = new BuildCreativeModeTabContentsEvent(ResourceKey.m_135785_(Registries.f_279569_, id));
                bus.post(e);
                items.addAll(e.getEntries());
            }
            tabs.put(id, items);
        }
        // Every config is loaded at once from the one folder passed in, while Forge loads
        // server-type configs only when a world's server starts, from that world's serverconfig
        // folder.
        for (ModConfig config : ModLoadingContext.CONFIGS) config.load(configDir);
    }

    /** Posts an event on every mod bus, in load order. */
    void postMod(Event event) {
        for (IEventBus bus : buses.values()) bus.post(event);
    }

    private static int order(ResourceKey<?> key) {
        int i = REGISTRY_ORDER.indexOf(key.m_135782_().toString());
        return i < 0 ? REGISTRY_ORDER.size() : i;
    }

    /** The vanilla entries the mods and the host's vanilla data name, and the registry lookups of items and effects. */
    private static void vanilla() {
        ForgeRegistry<Item> items = ForgeRegistry.of(ForgeRegistries.Keys.ITEMS);
        ForgeRegistry<MobEffect> effects = ForgeRegistry.of(ForgeRegistries.Keys.MOB_EFFECTS);
        Item.keys = items::getKey;
        MobEffect.keys = effects::getKey;
        items.register(new ResourceLocation("air"), Items.f_41852_);
        for (String id : List.of("bone", "rotten_flesh", "gunpowder", "string", "bread", "iron_ingot", "saddle", "golden_apple"))
            items.register(new ResourceLocation(id), new Item(new Item.Properties()));
        ForgeRegistry.of(ForgeRegistries.PARTICLE_TYPES.getRegistryKey()).register(new ResourceLocation("instant_effect"), ParticleTypes.f_123751_);
        ResourceLocation chime = new ResourceLocation("block.note_block.chime");
        ForgeRegistry.of(ForgeRegistries.SOUND_EVENTS.getRegistryKey()).register(chime, SoundEvent.m_262824_(chime));
        effects.register(new ResourceLocation("strength"), MobEffects.f_19600_);
        effects.register(new ResourceLocation("resistance"), MobEffects.f_19606_);
        effects.register(new ResourceLocation("invisibility"), MobEffects.f_19609_);
        effects.register(new ResourceLocation("night_vision"), MobEffects.f_19611_);
        ForgeRegistry<EntityType<?>> types = ForgeRegistry.of(ForgeRegistries.ENTITY_TYPES.getRegistryKey());
        types.register(new ResourceLocation("player"), EntityType.f_20532_);
        EntityType<Monster> zombie = EntityType.Builder.<Monster>m_20704_(Monster::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F)
                .m_20702_(8).m_20712_("zombie");
        types.register(new ResourceLocation("zombie"), zombie);
        DefaultAttributes.SUPPLIERS.put(zombie, Mob.m_21552_().m_22268_(Attributes.f_22281_, 3.0).m_22268_(Attributes.f_22279_, 0.23).m_22265_());
    }

    /** A vanilla monster with no goals of its own (the stand-in world's zombie). */
    static final class Monster extends Mob {
        Monster(EntityType<? extends Mob> type, Level level) {
            super(type, level);
        }
    }

    /** Reads a class's annotations without loading it; null when it has neither @Mod nor a subscriber annotation. */
    private Scan scan(String file, String defaultModId) throws IOException {
        URL u = loader.getResource(file);
        if (u == null) return null;
        ClassReader reader;
        try (InputStream in = u.openStream()) {
            reader = new ClassReader(in);
        }
        String[] found = new String[3];
        Set<String> dists = new LinkedHashSet<>();
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                boolean mod = desc.equals(MOD), sub = desc.equals(SUBSCRIBER);
                if (!mod && !sub) return null;
                if (sub) {
                    found[1] = defaultModId;
                    found[2] = "FORGE";
                }
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        if (mod && name.equals("value")) found[0] = (String) value;
                        if (sub && name.equals("modid") && !((String) value).isEmpty()) found[1] = (String) value;
                    }

                    @Override
                    public void visitEnum(String name, String d, String value) {
                        if (sub && "bus".equals(name)) found[2] = value;
                    }

                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        return !sub || !name.equals("value") ? null : new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String n, String d, String value) {
                                dists.add(value);
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        if (found[0] == null && found[1] == null) return null;
        if (dists.isEmpty()) dists.addAll(List.of(Dist.CLIENT.name(), Dist.DEDICATED_SERVER.name()));
        return new Scan(reader.getClassName().replace('/', '.'), found[0], found[1], found[2], dists);
    }

    /** The file names under a class-path root (a folder or a jar), '/'-separated. */
    static List<String> entries(String root) throws IOException {
        if (root.startsWith("jar:")) {
            var jar = ((JarURLConnection) new URL(root).openConnection()).getJarFile();
            return new ArrayList<>(jar.stream().filter(e -> !e.isDirectory()).map(e -> e.getName()).toList());
        }
        Path dir = Path.of(URI.create(root));
        try (Stream<Path> files = Files.walk(dir)) {
            return new ArrayList<>(files.filter(Files::isRegularFile).map(p -> dir.relativize(p).toString().replace('\\', '/')).toList());
        }
    }

    /**
     * The mods' mixins by name with whether each was applied. Each target class is loaded (which applies its mixins)
     * and Mixin's audit trail tells which were; mixins whose target or mod is missing were skipped.
     */
    Map<String, Boolean> mixins() throws IOException {
        Map<String, Boolean> out = new LinkedHashMap<>();
        for (String config : Host.mixinConfigs(loader)) {
            JsonObject json;
            try (InputStream in = loader.getResourceAsStream(config)) {
                json = JsonParser.parseString(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
            }
            String pkg = json.get("package").getAsString();
            for (String list : List.of("mixins", "client", "server")) {
                JsonArray names = json.getAsJsonArray(list);
                if (names == null) continue;
                for (var n : names) {
                    String mixin = pkg + "." + n.getAsString();
                    for (String target : targets(mixin)) {
                        if (loader.getResource(target + ".class") == null) continue;
                        try {
                            Class.forName(target.replace('/', '.'), false, loader);
                        } catch (ReflectiveOperationException | LinkageError e) {
                            System.out.println("[mixin] " + mixin + ": loading " + target + " failed: " + e);
                        }
                    }
                    out.put(mixin, MixinService.APPLIED.contains(config + ":" + n.getAsString()));
                }
            }
        }
        return out;
    }

    /** The target classes named by a mixin's @Mixin annotation, in internal form. */
    private List<String> targets(String mixin) throws IOException {
        List<String> out = new ArrayList<>();
        URL u = loader.getResource(mixin.replace('.', '/') + ".class");
        if (u == null) return out;
        try (InputStream in = u.openStream()) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                    return !desc.equals("Lorg/spongepowered/asm/mixin/Mixin;") ? null : new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String n, Object value) {
                                    if (value instanceof Type t) out.add(t.getInternalName());
                                    else if (value instanceof String s) out.add(s.replace('.', '/'));
                                }
                            };
                        }
                    };
                }
            }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        }
        return out;
    }
}
