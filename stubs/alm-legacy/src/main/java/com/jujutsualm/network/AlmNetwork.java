// Stand-in for the legacy jujutsualm mod's network channel: the modern messages plus the apply message.
package com.jujutsualm.network;

import com.jujutsualm.client.ClientCTConfig;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class AlmNetwork {
    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder.named(new ResourceLocation("jujutsualm", "main"))
            .networkProtocolVersion(() -> "1").clientAcceptedVersions("1"::equals).serverAcceptedVersions("1"::equals).simpleChannel();

    public static void register() {
        CHANNEL.messageBuilder(CTSpinRequestPacket.class, 0, NetworkDirection.PLAY_TO_SERVER).encoder(CTSpinRequestPacket::encode)
                .decoder(CTSpinRequestPacket::new).consumerMainThread(CTSpinRequestPacket::handle).add();
        CHANNEL.messageBuilder(GuaranteedCTSpinRequestPacket.class, 1, NetworkDirection.PLAY_TO_SERVER).encoder(GuaranteedCTSpinRequestPacket::encode)
                .decoder(GuaranteedCTSpinRequestPacket::new).consumerMainThread(GuaranteedCTSpinRequestPacket::handle).add();
        CHANNEL.messageBuilder(CTSpinResultPacket.class, 2, NetworkDirection.PLAY_TO_CLIENT).encoder(CTSpinResultPacket::encode)
                .decoder(CTSpinResultPacket::new).consumerMainThread(CTSpinResultPacket::handle).add();
        CHANNEL.messageBuilder(SpinHistorySyncPacket.class, 3, NetworkDirection.PLAY_TO_CLIENT).encoder(SpinHistorySyncPacket::encode)
                .decoder(SpinHistorySyncPacket::new).consumerMainThread(SpinHistorySyncPacket::handle).add();
        CHANNEL.messageBuilder(ClientCTConfig.Sync.class, 4, NetworkDirection.PLAY_TO_CLIENT).encoder(ClientCTConfig.Sync::encode)
                .decoder(ClientCTConfig.Sync::new).consumerMainThread(ClientCTConfig.Sync::handle).add();
        CHANNEL.messageBuilder(CTApplyPacket.class, 5, NetworkDirection.PLAY_TO_SERVER).encoder(CTApplyPacket::encode)
                .decoder(CTApplyPacket::new).consumerMainThread(CTApplyPacket::handle).add();
    }

    public static void send(ServerPlayer player, Object message) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
