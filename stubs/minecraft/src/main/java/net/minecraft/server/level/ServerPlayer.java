// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerPlayer; messages go to a host hook, permissions and advancements are set by the host; only the members the mods call.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** Where a server player's chat and action-bar messages go. */
    @FunctionalInterface
    public interface Messages {
        void send(ServerPlayer player, Component message, boolean actionBar);
    }

    /** Host hook; by default messages are printed as "[chat NAME] text" or "[actionbar NAME] text". */
    public static Messages messages = (player, message, actionBar) -> System.out.println(
            "[" + (actionBar ? "actionbar " : "chat ") + player.m_36316_().getName() + "] " + message.getString());

    public final MinecraftServer f_8924_;
    /** Set by the host when the player's connection exists. */
    public ServerGamePacketListenerImpl f_8906_;
    /** Set by the host when the player joins. */
    public PlayerAdvancements advancements;
    /** Op level, set by the host (0 = none, 4 = full). */
    public int permissionLevel;
    /** Set by the host for spectator mode. */
    public boolean spectator;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.m_274561_(0.0, 0.0, 0.0), 0.0F, profile);
        this.f_8924_ = server;
    }

    public PlayerAdvancements m_8960_() { return advancements; }

    @Override
    public int m_8088_() { return permissionLevel; }

    @Override
    public boolean m_5833_() { return spectator; }

    @Override
    public void m_213846_(Component message) { messages.send(this, message, false); }

    @Override
    public void m_5661_(Component message, boolean actionBar) { messages.send(this, message, actionBar); }
}
