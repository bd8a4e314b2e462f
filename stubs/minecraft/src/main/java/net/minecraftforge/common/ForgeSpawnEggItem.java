// Stand-in for Forge's net.minecraftforge.common.ForgeSpawnEggItem (spawn egg for a deferred entity type).
package net.minecraftforge.common;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;

public class ForgeSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> type;

    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Item.Properties props) {
        super(props);
        this.type = type;
    }

    /** SpawnEggItem.getType: the entity type this egg spawns. */
    public EntityType<?> m_43228_(CompoundTag tag) {
        return type.get();
    }
}
