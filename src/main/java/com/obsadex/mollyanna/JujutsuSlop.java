package com.obsadex.mollyanna;

import com.obsadex.mollyanna.defense.DodgeSystem;
import com.obsadex.mollyanna.network.ModNetwork;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The mollyanna mod's start. Its log lines carry the "[JSlop]" prefix.
 */
@Mod("mollyanna")
public class JujutsuSlop {
    public static final Logger LOGGER = LogManager.getLogger("mollyanna");

    public JujutsuSlop() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // MollyannaNpcs puts the egg into MollyannaItems.ITEMS, so it is loaded first.
        MollyannaNpcs.register(bus);
        MollyannaItems.ITEMS.register(bus);
        ModNetwork.register();
        // DodgeSystem's handlers are static and it carries no EventBusSubscriber annotation.
        MinecraftForge.EVENT_BUS.register(DodgeSystem.class);
    }
}
