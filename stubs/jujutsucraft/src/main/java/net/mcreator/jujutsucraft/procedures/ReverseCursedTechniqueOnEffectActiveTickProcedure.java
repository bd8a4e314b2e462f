// Stand-in for jujutsucraft's reverse cursed technique tick: heals half a heart's worth (0.5) for 2 cursed energy
// and adds 2 ticks of fatigue (a player's energy is synced each second); a player out of cursed energy loses the effect.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LevelAccessor;

public class ReverseCursedTechniqueOnEffectActiveTickProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        if (!(entity instanceof LivingEntity living) || !living.m_6084_()) return;
        JujutsucraftModVariables.PlayerVariables vars = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars != null) {
            if (vars.PlayerCursePower < 2) {
                living.m_21195_(JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get());
                return;
            }
            vars.PlayerCursePower -= 2;
            if (entity.f_19797_ % 20 == 0) vars.syncPlayerVariables(entity);
        }
        living.m_21153_(Math.min(living.m_21233_(), living.m_21223_() + 0.5F));
        MobEffectInstance fatigue = living.m_21124_(JujutsucraftModMobEffects.FATIGUE.get());
        int duration = fatigue == null ? 0 : fatigue.m_19557_();
        living.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.FATIGUE.get(), duration + 2, 0, false, false));
    }
}
