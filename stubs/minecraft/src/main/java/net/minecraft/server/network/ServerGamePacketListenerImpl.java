// Stand-in for Minecraft 1.20.1's net.minecraft.server.network.ServerGamePacketListenerImpl (a player's connection);
// sending hands the packet to the host's transport.
package net.minecraft.server.network;

import java.util.function.BiConsumer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    /** Host hook: delivers a vanilla packet to the player's client (dropped until the host sets it). */
    public static BiConsumer<ServerPlayer, Packet<?>> SENDER = (player, packet) -> {
    };

    /** player. */
    public final ServerPlayer f_9743_;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.f_9743_ = player;
    }

    /** send. */
    public void m_9829_(Packet<?> packet) {
        SENDER.accept(f_9743_, packet);
    }
}
