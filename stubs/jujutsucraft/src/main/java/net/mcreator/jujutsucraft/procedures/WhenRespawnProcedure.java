// Stand-in for jujutsucraft's WhenRespawnProcedure (MCreator style, with the event overload): a respawned player gets
// its cursed energy back and its skill cleared; with PlayerFlag_A set it is reborn with another technique.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jujutsucraft")
public class WhenRespawnProcedure {
    @SubscribeEvent
    public static void onPlayerRespawned(PlayerEvent.PlayerRespawnEvent event) {
        Entity entity = event.getEntity();
        execute(event, entity.m_9236_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity);
    }

    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        execute(null, world, x, y, z, entity);
    }

    private static void execute(Event event, LevelAccessor world, double x, double y, double z, Entity entity) {
        JujutsucraftModVariables.PlayerVariables vars = entity == null ? null
                : entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars == null) return;
        entity.getPersistentData().m_128347_("skill", 0);
        vars.PlayerCursePower = vars.PlayerCursePowerMAX;
        if (vars.PlayerFlag_A) {
            vars.PlayerFlag_A = false;
            TechniqueChangerProcedure.give(entity, vars);
        }
        vars.syncPlayerVariables(entity);
    }
}
