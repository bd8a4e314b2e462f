// Stand-in for jujutsucraft's ZeninNaoyaEntity, a sorcerer mob: each tick it runs at its target and strikes it once in reach.
package net.mcreator.jujutsucraft.entity;

import net.mcreator.jujutsucraft.procedures.LogicAttackProcedure;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class ZeninNaoyaEntity extends Mob {
    private int attackCooldown;

    public ZeninNaoyaEntity(EntityType<ZeninNaoyaEntity> type, Level world) {
        super(type, world);
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        if (attackCooldown > 0) attackCooldown--;
        LivingEntity target = m_5448_();
        if (m_9236_().m_5776_() || !m_6084_() || m_21525_() || target == null
                || !LogicAttackProcedure.execute(m_9236_(), this, target)) return;
        m_21573_().m_5624_(target, 1.2);
        double reach = m_20205_() * 2.0 + target.m_20205_();
        if (attackCooldown == 0 && m_20280_(target) <= reach * reach) {
            m_7327_(target);
            attackCooldown = 20;
        }
    }
}
