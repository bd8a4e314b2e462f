// Stand-in for jujutsucraft's LogicAttackProcedure: whether an entity may attack a target (a living foe that is
// not itself, not a creative or spectating player, and not its owner, its summon or a summon of its owner).
package net.mcreator.jujutsucraft.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

public class LogicAttackProcedure {
    public static boolean execute(LevelAccessor world, Entity entity, Entity target) {
        if (entity == null || target == entity || !(target instanceof LivingEntity living) || !living.m_6084_()) return false;
        if (target instanceof Player player && (player.m_5833_() || player.m_150110_().f_35937_)) return false;
        String owner = entity.getPersistentData().m_128461_("OWNER_UUID");
        String targetOwner = target.getPersistentData().m_128461_("OWNER_UUID");
        return !owner.equals(target.m_20148_().toString()) && !targetOwner.equals(entity.m_20148_().toString())
                && (owner.isEmpty() || !owner.equals(targetOwner));
    }
}
