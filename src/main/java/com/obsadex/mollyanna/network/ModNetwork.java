package com.obsadex.mollyanna.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's channel, protocol "1" on both sides. Both messages travel server to client.
 */
public final class ModNetwork {
    public static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("mollyanna", "main"))
            .networkProtocolVersion(() -> "1")
            .clientAcceptedVersions("1"::equals)
            .serverAcceptedVersions("1"::equals)
            .simpleChannel();

    private ModNetwork() {}

    /**
     * Called once from JujutsuSlop. The ids are fixed, so both sides must register the same
     * messages.
     */
    public static void register() {
        CHANNEL.messageBuilder(PacketSuiteFx.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PacketSuiteFx::encode).decoder(PacketSuiteFx::new).consumerMainThread(PacketSuiteFx::handle).add();
        CHANNEL.messageBuilder(PacketDodgeState.class, 1, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(PacketDodgeState::encode).decoder(PacketDodgeState::new).consumerMainThread(PacketDodgeState::handle).add();
    }
}
