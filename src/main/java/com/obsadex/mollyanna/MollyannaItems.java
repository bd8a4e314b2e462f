package com.obsadex.mollyanna;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The mod's items. MollyannaNpcs adds her spawn egg here; JujutsuSlop attaches it to the mod bus.
 */
public final class MollyannaItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "mollyanna");

    private MollyannaItems() {}
}
