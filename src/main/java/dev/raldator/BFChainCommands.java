/*
 * Registers "jjt bfchain enable" and "jjt bfchain disable" behind a level-2 source check. Both set
 * the chain switch and report the result back to the source as feedback.
 */
package dev.raldator;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;

public final class BFChainCommands {
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(
                Commands.m_82127_("jjt").then(
                        Commands.m_82127_("bfchain").requires(c -> c.m_6761_(2))
                                .then(Commands.m_82127_("enable").executes(c -> set(c.getSource(), true)))
                                .then(Commands.m_82127_("disable").executes(c -> set(c.getSource(), false)))));
    }

    private static int set(CommandSourceStack source, boolean on) {
        TraitConfig.setChainEnabled(on);
        // Disabling also zeroes the chain count and the last-hit time of every player in the
        // server's player list, so no stale chain carries over if chaining is enabled again.
        if (!on) {
            for (ServerPlayer p : source.m_81377_().m_6846_().m_11314_()) {
                p.getPersistentData().m_128347_("jt_bf_chain", 0);
                p.getPersistentData().m_128347_("jt_bf_last", 0);
            }
        }
        source.m_288197_(() -> Component.m_237113_(
                "Black Flash chaining " + (on ? "enabled" : "disabled") + "."), true);
        return 1;
    }

}
