// Stand-in for the jujutsualm mod's spin request (client to server): a regular spin.
package com.jujutsualm.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class CTSpinRequestPacket {
    public CTSpinRequestPacket() {
    }

    public CTSpinRequestPacket(FriendlyByteBuf buf) {
    }

    public void encode(FriendlyByteBuf buf) {
    }

    public static void handle(CTSpinRequestPacket message, Supplier<NetworkEvent.Context> context) {
        ServerPlayer player = context.get().getSender();
        if (player != null) CTSpinHelper.spin(player, null, "Regular");
        context.get().setPacketHandled(true);
    }
}
