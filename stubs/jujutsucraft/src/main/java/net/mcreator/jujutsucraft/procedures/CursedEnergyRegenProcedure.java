// Stand-in for jujutsucraft's base cursed-energy regeneration: once a second a player regains amount() cursed energy,
// up to its maximum.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jujutsucraft")
public class CursedEnergyRegenProcedure {
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && !event.player.m_9236_().m_5776_()) execute(event.player);
    }

    public static void execute(Entity entity) {
        if (entity == null || entity.f_19797_ % 20 != 0) return;
        JujutsucraftModVariables.PlayerVariables vars = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars == null || vars.PlayerCursePower >= vars.PlayerCursePowerMAX) return;
        vars.PlayerCursePower = Math.min(vars.PlayerCursePowerMAX, vars.PlayerCursePower + amount(entity, vars));
        vars.syncPlayerVariables(entity);
    }

    /** The base regeneration of one step for this entity: 1% of its base cursed energy (PlayerCursePowerFormer). */
    public static double amount(Entity entity, JujutsucraftModVariables.PlayerVariables vars) {
        return Math.max(0, vars.PlayerCursePowerFormer) * 0.01;
    }
}
