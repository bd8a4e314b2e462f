// Stand-in for Forge's net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext (gives the active mod's event bus).
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();

    public static FMLJavaModLoadingContext get() {
        return INSTANCE;
    }

    public IEventBus getModEventBus() {
        // Reads one shared static bus instead of asking the mod's container, as Forge does.
        IEventBus bus = ModLoadingContext.activeModBus;
        if (bus == null) throw new IllegalStateException("No mod is being loaded");
        return bus;
    }
}
