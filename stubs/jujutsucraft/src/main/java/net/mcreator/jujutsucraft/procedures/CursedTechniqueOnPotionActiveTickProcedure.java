// Stand-in for jujutsucraft's CursedTechniqueOnPotionActiveTickProcedure: one tick of the running skill (persistent
// "skill" = technique * 100 + slot, progress in cnt1). Slots 0-2 are blows in front (2 is a barrage that lasts while
// the technique key is held, one hit every fourth cnt5), slot 20 expands a domain, other slots strike farther ahead
// with cursed energy. When the skill ends it is cleared and a short cooldown follows.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.Vec3;

public class CursedTechniqueOnPotionActiveTickProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (!(entity instanceof LivingEntity living)) return;
        CompoundTag data = entity.getPersistentData();
        long skill = Math.round(data.m_128459_("skill"));
        if (skill == 0) {
            living.m_21195_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
            return;
        }
        long slot = Math.floorMod(skill, 100);
        double cnt1 = data.m_128459_("cnt1") + 1;
        data.m_128347_("cnt1", cnt1);
        Vec3 look = entity.m_20154_();
        double reach = slot <= 2 ? 1.5 : 4.0;
        double ax = x + look.f_82479_ * reach, ay = y + entity.m_20206_() * 0.5, az = z + look.f_82481_ * reach;
        boolean over;
        if (slot == 2) {
            double cnt5 = data.m_128459_("cnt5") + 1;
            data.m_128347_("cnt5", cnt5);
            if (cnt5 % 4 == 0) strike(world, ax, ay, az, entity, 4, 2, 0);
            over = cnt1 >= 40 || cnt1 >= 12 && !data.m_128471_("PRESS_Z");
        } else if (slot <= 1) {
            if (cnt1 == 4) strike(world, ax, ay, az, entity, slot == 0 ? 8 : 6, 2, slot == 1 ? 1.5 : 0);
            over = cnt1 >= 8;
        } else if (slot == 20) {
            if (cnt1 == 1) living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.DOMAIN_EXPANSION.get(), 600, 0, false, true));
            over = cnt1 >= 20;
        } else {
            if (cnt1 == 10) strike(world, ax, ay, az, entity, 6 + slot * 2, 3, 0);
            over = cnt1 >= 20;
        }
        if (!over) return;
        data.m_128347_("skill", 0);
        ResetCounterProcedure.execute(entity);
        living.m_21195_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get());
        living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.COOLDOWN_TIME.get(), 10, 0, false, false));
    }

    private static void strike(LevelAccessor world, double x, double y, double z, Entity entity, double damage, double range, double knockback) {
        CompoundTag data = entity.getPersistentData();
        data.m_128347_("Damage", damage);
        data.m_128347_("Range", range);
        data.m_128347_("knockback", knockback);
        RangeAttackProcedure.execute(world, x, y, z, entity);
    }
}
