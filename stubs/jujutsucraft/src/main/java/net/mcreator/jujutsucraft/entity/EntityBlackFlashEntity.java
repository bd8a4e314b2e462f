// Stand-in for jujutsucraft's Black Flash entity: the short-lived burst a Black Flash spawns; it removes itself after ten ticks.
package net.mcreator.jujutsucraft.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class EntityBlackFlashEntity extends Entity {
    public EntityBlackFlashEntity(EntityType<EntityBlackFlashEntity> type, Level world) {
        super(type, world);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        if (!m_9236_().m_5776_() && f_19797_ >= 10) m_146870_();
    }
}
