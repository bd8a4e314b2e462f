/*
 * Registers /jjt with two subcommands, both gated by the m_6761_(2) check on the source. Edit
 * loads the store and sends the current TraitValues snapshot to the caller in editor mode, and
 * player sends the player table through TraitAdmin.sendList.
 */
package dev.raldator;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "raldator", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TraitCommands {

    @SubscribeEvent
    public static void onRegister(RegisterCommandsEvent event) {
        event.getDispatcher().register(
            Commands.m_82127_("jjt")
                .then(Commands.m_82127_("edit")
                    .requires(src -> src.m_6761_(2))
                    .executes(ctx -> {
                        ServerPlayer player = ctx.getSource().m_81375_();
                        // ensureLoaded runs before the snapshot is taken.
                        TraitStore.ensureLoaded(player.m_20194_());
                        TraitNet.sendValues(player, TraitValues.snapshot(), true);
                        return 1;
                    })
                )
                .then(Commands.m_82127_("player")
                    .requires(src -> src.m_6761_(2))
                    .executes(ctx -> {
                        TraitAdmin.sendList(
                            ctx.getSource().m_81375_(), true);
                        return 1;
                    })
                )
        );
        // The Black Flash chain commands are registered on the same event.
        BFChainCommands.register(event);
    }
}
