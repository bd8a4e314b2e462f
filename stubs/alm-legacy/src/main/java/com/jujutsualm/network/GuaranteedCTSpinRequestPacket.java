// Stand-in for the legacy jujutsualm mod's guaranteed spin request (client to server): a spin of the given rarity,
// applied in the instance handler.
package com.jujutsualm.network;

import com.jujutsualm.data.CTEntry;
import com.jujutsualm.data.CTRegistry;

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
        if (player != null) {
            CTEntry entry = CTRegistry.roll(CTSpinHelper.RANDOM, rarityName);
            boolean sixEyes = CTSpinHelper.sixEyes();
            CTSpinHelper.applyCTToPlayer(player, entry.getTechniqueId(), sixEyes);
            CTSpinHelper.spun(player, entry, sixEyes, "Guaranteed " + rarityName);
        }
        context.get().setPacketHandled(true);
    }
}
