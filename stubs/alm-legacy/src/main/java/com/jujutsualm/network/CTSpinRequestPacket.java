// Stand-in for the legacy jujutsualm mod's spin request (client to server): a regular spin, applied in the static handler.
package com.jujutsualm.network;

import com.jujutsualm.data.CTEntry;
import com.jujutsualm.data.CTRegistry;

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
        if (player != null) {
            CTEntry entry = CTRegistry.roll(CTSpinHelper.RANDOM, null);
            boolean sixEyes = CTSpinHelper.sixEyes();
            CTSpinHelper.applyCTToPlayer(player, entry.getTechniqueId(), sixEyes);
            CTSpinHelper.spun(player, entry, sixEyes, "Regular");
        }
        context.get().setPacketHandled(true);
    }
}
