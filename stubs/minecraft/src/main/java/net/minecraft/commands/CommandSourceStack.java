// Stand-in for Minecraft 1.20.1's net.minecraft.commands.CommandSourceStack (who runs a command, where, at which
// permission level); only the members the mods and Commands use. Output goes to the source's sendSystemMessage.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final CommandSource source;
    private final Vec3 worldPosition;
    private final Vec2 rotation;
    private final ServerLevel level;
    private final int permissionLevel;
    final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level, int permissionLevel,
                              String textName, Component displayName, MinecraftServer server, Entity entity) {
        this(source, worldPosition, rotation, level, permissionLevel, textName, displayName, server, entity, false);
    }

    private CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level, int permissionLevel,
                               String textName, Component displayName, MinecraftServer server, Entity entity, boolean silent) {
        this.source = source;
        this.worldPosition = worldPosition;
        this.rotation = rotation;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    /** hasPermission. */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** withSuppressedOutput. */
    public CommandSourceStack m_81324_() {
        return silent ? this : new CommandSourceStack(source, worldPosition, rotation, level, permissionLevel, textName, displayName, server, entity, true);
    }

    /** withPermission. */
    public CommandSourceStack m_81325_(int permission) {
        return permission == permissionLevel ? this
                : new CommandSourceStack(source, worldPosition, rotation, level, permission, textName, displayName, server, entity, silent);
    }

    /** getPlayerOrException. */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw new CommandSyntaxException(() -> "A player is required to run this command here");
    }

    /** getServer. */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** sendSuccess; the broadcast-to-operators flag is not modelled. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        // The game sends this only when the source accepts success output, and also informs
        // operators when asked; this stub checks only the silent flag and drops the operator
        // broadcast.
        if (!silent) source.m_213846_(message.get());
    }

    /** sendFailure. */
    public void m_81352_(Component message) {
        // The game also asks the source whether it accepts failure output; here only the silent
        // flag decides.
        if (!silent) source.m_213846_(message);
    }
}
