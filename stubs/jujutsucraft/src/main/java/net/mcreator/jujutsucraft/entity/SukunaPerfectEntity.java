// Stand-in for jujutsucraft's SukunaPerfectEntity; only its attribute set, which the mods build on.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class SukunaPerfectEntity extends Mob {
    public SukunaPerfectEntity(EntityType<SukunaPerfectEntity> type, Level world) {
        super(type, world);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_().m_22268_(Attributes.f_22279_, 0.3).m_22268_(Attributes.f_22276_, 1000)
                .m_22268_(Attributes.f_22284_, 20).m_22268_(Attributes.f_22281_, 20).m_22268_(Attributes.f_22277_, 64)
                .m_22268_(Attributes.f_22278_, 1).m_22268_(Attributes.f_22282_, 1);
    }
}
