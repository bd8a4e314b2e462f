// Stand-in for jujutsucraft's technique key press: marks the key held (PRESS_Z) and, when LogicStartProcedure allows,
// starts the selected skill of the player's technique: its cost is paid, "skill" is set to technique * 100 + slot
// and the cursed technique effect runs it. The domain slot also needs LogicConfilmDomainProcedure's confirmation.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class KeyStartTechniqueOnKeyPressedProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (!(entity instanceof LivingEntity living)) return;
        entity.getPersistentData().m_128379_("PRESS_Z", true);
        JujutsucraftModVariables.PlayerVariables vars = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars == null || vars.PlayerCurseTechnique == 0 || vars.PlayerSelectCurseTechnique < 0 || !LogicStartProcedure.execute(entity)) return;
        if (vars.PlayerSelectCurseTechnique == 20) {
            entity.getPersistentData().m_128379_("flag_domain", true);
            if (!LogicConfilmDomainProcedure.execute(world, x, y, z, entity)) return;
        }
        vars.PlayerCursePower -= vars.PlayerSelectCurseTechniqueCost;
        ResetCounterProcedure.execute(entity);
        entity.getPersistentData().m_128347_("skill", vars.PlayerCurseTechnique * 100 + vars.PlayerSelectCurseTechnique);
        living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get(), 200, 0, false, false));
        vars.syncPlayerVariables(entity);
    }
}
