// Stand-in for Minecraft 1.20.1's net.minecraft.commands.CommandSource (whatever receives a command's output).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    /** NULL: drops all output. */
    CommandSource f_80164_ = new CommandSource() {
    };

    /** sendSystemMessage: players show it in chat, the server prints it; other sources drop it. */
    default void m_213846_(Component message) {
    }
}
