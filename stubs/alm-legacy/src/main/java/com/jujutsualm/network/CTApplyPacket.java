// Stand-in for the legacy jujutsualm mod's apply message (client to server), sent when the client's spin animation ends.
package com.jujutsualm.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class CTApplyPacket {
    private final int techniqueId;
    private final boolean sixEyes;

    public CTApplyPacket(int techniqueId, boolean sixEyes) {
        this.techniqueId = techniqueId;
        this.sixEyes = sixEyes;
    }

    public CTApplyPacket(FriendlyByteBuf buf) {
        this(buf.readInt(), buf.readBoolean());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(techniqueId);
        buf.writeBoolean(sixEyes);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        ServerPlayer player = context.get().getSender();
        if (player != null) CTSpinHelper.applied(player, techniqueId, sixEyes);
        context.get().setPacketHandled(true);
    }
}
