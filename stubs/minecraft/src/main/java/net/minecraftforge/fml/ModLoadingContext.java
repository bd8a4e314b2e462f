// Stand-in for Forge's net.minecraftforge.fml.ModLoadingContext: the mod being constructed and its registered configs.
package net.minecraftforge.fml;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    /** Host hook: the mod id and mod event bus of the @Mod class being constructed (set before, cleared after). */
    public static String activeModId;
    public static IEventBus activeModBus;
    /** Host hook: every config registered so far, for the host to load. */
    public static final List<ModConfig> CONFIGS = new CopyOnWriteArrayList<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) {
        if (activeModId == null) throw new IllegalStateException("registerConfig called outside mod construction");
        CONFIGS.add(new ModConfig(type, spec, activeModId));
    }
}
