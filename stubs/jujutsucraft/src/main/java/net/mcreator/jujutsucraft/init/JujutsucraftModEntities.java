// Stand-in for jujutsucraft's entity registry; only the Black Flash entity the mods use.
package net.mcreator.jujutsucraft.init;

import net.mcreator.jujutsucraft.entity.EntityBlackFlashEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModEntities {
    public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "jujutsucraft");
    /**
     * Registers only Black Flash, while the mod's own registry also registers its other entities.
     */
    public static final RegistryObject<EntityType<EntityBlackFlashEntity>> ENTITY_BLACK_FLASH = REGISTRY.register("entity_black_flash",
            () -> EntityType.Builder.<EntityBlackFlashEntity>m_20704_(EntityBlackFlashEntity::new, MobCategory.MISC)
                    .m_20699_(1.0F, 1.0F).m_20712_("entity_black_flash"));
}
