// Stand-in for the jujutsualm mod's guaranteed spin request (client to server): a spin that draws the given rarity.
package com.jujutsualm.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class GuaranteedCTSpinRequestPacket {
    private final String rarityName;

    public GuaranteedCTSpinRequestPacket(String rarityName) {
        this.rarityName = rarityName;
    }

    public GuaranteedCTSpinRequestPacket(FriendlyByteBuf buf) {
        this(buf.m_130136_(64));
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(rarityName);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        ServerPlayer player = context.get().getSender();
        if (player != null) CTSpinHelper.spin(player, rarityName, "Guaranteed " + rarityName);
        context.get().setPacketHandled(true);
    }
}
