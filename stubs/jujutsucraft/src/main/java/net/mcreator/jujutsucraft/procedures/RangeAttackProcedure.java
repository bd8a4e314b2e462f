// Stand-in for jujutsucraft's range attack: the attacker's blow hits every living entity it may attack within
// "Range" of a point, for "Damage" (its persistent values, 2 and 6 when unset). A physical blow (no skill, or a skill
// slot 0-2) deals damage_combat, puts the attacker on its combat cooldown, and rolls Math.random() once: a roll above
// 0.98 is a Black Flash, which deals 2.5 times the damage and spawns the Black Flash entity when it hits. Other
// skills deal damage_curse. Targets under Infinity are untouched unless the attacker has Domain Amplification.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class RangeAttackProcedure {
    /** The Black Flash roll is the method's only Math.random() call, made while entity (local 7) is the attacker. */
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (entity == null) return;
        CompoundTag data = entity.getPersistentData();
        long skill = Math.round(data.m_128459_("skill"));
        boolean physical = skill == 0 || skill >= 100 && Math.floorMod(skill, 100) <= 2;
        double range = data.m_128459_("Range") > 0 ? data.m_128459_("Range") : 2.0;
        float damage = (float) (data.m_128459_("Damage") > 0 ? data.m_128459_("Damage") : 6.0);
        boolean blackFlash = physical && Math.random() > 0.98;
        if (blackFlash) damage *= 2.5F;
        boolean amplified = entity instanceof LivingEntity attacker
                && attacker.m_21023_(JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get());
        if (physical && entity instanceof LivingEntity attacker)
            attacker.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME_COMBAT.get(), 10, 0, false, false));
        DamageSource source = entity.m_269291_().source(physical ? "damage_combat" : "damage_curse", entity, entity);
        boolean hit = false;
        for (LivingEntity target : world.m_45976_(LivingEntity.class, new AABB(x, y, z, x, y, z).m_82400_(range))) {
            if (!LogicAttackProcedure.execute(world, entity, target)
                    || !amplified && target.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get())) continue;
            if (!target.m_6469_(source, damage)) continue;
            hit = true;
            double push = data.m_128459_("knockback");
            if (push > 0) {
                Vec3 away = target.m_20182_().m_82546_(entity.m_20182_()).m_82541_().m_82490_(push);
                target.m_20256_(away.m_82520_(0, 0.2, 0));
                target.f_19864_ = true;
            }
        }
        if (!blackFlash || !hit || !(world instanceof ServerLevel level)) return;
        Entity flash = JujutsucraftModEntities.ENTITY_BLACK_FLASH.get().m_20615_(level);
        flash.m_7678_(x, y, z, entity.m_146908_(), 0);
        level.m_7967_(flash);
        level.m_8767_(JujutsucraftModParticleTypes.PARTICLE_BLACK_FLASH_1.get(), x, y, z, 20, 0.5, 0.5, 0.5, 0.1);
    }
}
