// Stand-in for Minecraft 1.20.1's net.minecraft.commands.Commands: the server's brigadier dispatcher; of vanilla's
// commands only `say` is registered.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        // The game's say takes a message argument with selectors and sends it as player chat; here
        // the raw text goes out as a system message to the server and to each player.
        dispatcher.register(m_82127_("say").requires(s -> s.m_6761_(2))
                .then(m_82129_("message", StringArgumentType.greedyString()).executes(ctx -> {
                    Component line = Component.m_237113_("[" + ctx.getSource().textName + "] "
                            + StringArgumentType.getString(ctx, "message"));
                    MinecraftServer server = ctx.getSource().m_81377_();
                    server.m_213846_(line);
                    for (ServerPlayer player : server.m_6846_().m_11314_()) player.m_213846_(line);
                    return 1;
                })));
    }

    /** literal. */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument. */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** getDispatcher: the host passes it to RegisterCommandsEvent. */
    public CommandDispatcher<CommandSourceStack> m_82094_() {
        return dispatcher;
    }

    /** performPrefixedCommand: runs one line (a leading slash is dropped); errors go to the source as failures. */
    public int m_230957_(CommandSourceStack source, String command) {
        if (command.startsWith("/")) command = command.substring(1);
        try {
            return dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
        } catch (Exception e) {
            // The game sends the translatable command.failed text here instead of this literal
            // English line.
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: " + e));
        }
        return 0;
    }
}
