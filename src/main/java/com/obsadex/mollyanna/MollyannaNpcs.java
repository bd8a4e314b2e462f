/*
 * Registers the Mollyanna entity type and its spawn egg, and wires their attribute and
 * creative-tab listeners. register must be given the event bus these registries and events fire
 * on, or none of them take effect. The egg goes into MollyannaItems.ITEMS, so it registers only if
 * that register is attached too.
 */
package com.obsadex.mollyanna;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class MollyannaNpcs {
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "mollyanna");
    public static final RegistryObject<EntityType<MollyannaNpc>> MOLLYANNA = ENTITIES.register("mollyanna", () -> EntityType.Builder.m_20704_(MollyannaNpc::new, MobCategory.CREATURE).m_20699_(0.6F, 1.8F).m_20702_(10).m_20717_(2).m_20712_("mollyanna:mollyanna"));
    public static final RegistryObject<Item> EGG = MollyannaItems.ITEMS.register("mollyanna_spawn_egg", () -> new ForgeSpawnEggItem(MOLLYANNA, 0x30283F, 0xAF87E8, new Item.Properties()));

    public static void register(IEventBus bus) {
        ENTITIES.register(bus);
        bus.addListener(MollyannaNpcs::attributes);
        bus.addListener(MollyannaNpcs::creative);
    }

    private static void attributes(EntityAttributeCreationEvent event) {
        // The type's attribute table comes from MollyannaNpc.createAttributes.
        event.put(MOLLYANNA.get(), MollyannaNpc.createAttributes().m_22265_());
    }

    private static void creative(BuildCreativeModeTabContentsEvent event) {
        // The egg is added to this one tab only.
        if (event.getTabKey().equals(CreativeModeTabs.f_256731_)) event.accept(EGG);
    }
}
