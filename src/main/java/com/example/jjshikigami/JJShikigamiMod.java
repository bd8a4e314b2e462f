/*
 * Registers the companion entity type through a deferred register on the mod event bus and
 * supplies its attributes when that bus asks for them. It also hooks the summon skill and
 * owner-fight handlers onto the Forge game bus.
 */
package com.example.jjshikigami;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The shikigami mod: the companion entity type, its attributes, and the summon skill's handlers. */
@Mod(JJShikigamiMod.MODID)
public final class JJShikigamiMod {
    public static final String MODID = "jjshikigami";

    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);
    public static final RegistryObject<EntityType<ShikigamiEntity>> SHIKIGAMI = ENTITIES.register("shikigami",
            () -> EntityType.Builder.m_20704_(ShikigamiEntity::new, MobCategory.CREATURE).m_20699_(0.9F, 1.5F)
                    .m_20702_(10).m_20712_(MODID + ":shikigami"));

    public JJShikigamiMod() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        // The register must join the mod bus before registry events fire; otherwise SHIKIGAMI is
        // never filled and its get() fails.
        ENTITIES.register(bus);
        bus.addListener(JJShikigamiMod::attributes);
        // ShikigamiSkill's handlers are instance methods, so an instance is registered.
        MinecraftForge.EVENT_BUS.register(new ShikigamiSkill());
        MinecraftForge.EVENT_BUS.addListener(ShikigamiEntity::ownerFight);
    }

    /**
     * Runs after registration, so SHIKIGAMI.get() already resolves here.
     */
    private static void attributes(EntityAttributeCreationEvent event) {
        // These are only the defaults; applyTraits later overwrites each companion's health,
        // damage, speed and armor base values.
        event.put(SHIKIGAMI.get(), ShikigamiEntity.createAttributes().m_22265_());
    }
}
