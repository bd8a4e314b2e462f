/*
 * Builds a simple channel whose protocol version "1" must match on both client and server. It
 * registers one message with no payload that travels only from server to client. send() targets a
 * single player, and the handler queues BlackFlashResetClient.receive() on the main thread,
 * running it only on the client dist.
 */
package dev.raldator;

import dev.raldator.client.BlackFlashResetClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Server-to-client reset trigger. It is handled by {@link BlackFlashResetClient},
 * which runs only on the client side.
 */
public final class BlackFlashResetNet {
    private static SimpleChannel channel;

    private BlackFlashResetNet() {}

    public static void register() {
        channel = NetworkRegistry.ChannelBuilder
                .named(new ResourceLocation("raldator", "blackflash_reset"))
                .networkProtocolVersion(() -> "1")
                .clientAcceptedVersions("1"::equals)
                .serverAcceptedVersions("1"::equals)
                .simpleChannel();

        // Message ids follow registration order, so a new message must be added after Reset to
        // keep its id.
        int id = 0;
        channel.messageBuilder(Reset.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(Reset::encode)
                .decoder(Reset::new)

                .consumerMainThread(Reset::handle)
                .add();
    }

    public static void send(ServerPlayer player) {

        // Before register() has run, send() does nothing.
        if (channel == null) return;

        channel.send(PacketDistributor.PLAYER.with(() -> player), new Reset());
    }

    public static final class Reset {
        public Reset() {}
        /**
         * The payload is empty, so the decoder reads nothing and the encoder writes nothing.
         */
        public Reset(FriendlyByteBuf buf) {}
        public void encode(FriendlyByteBuf buf) {}

        public void handle(Supplier<NetworkEvent.Context> ctx) {

            NetworkEvent.Context c = ctx.get();
            // Running through DistExecutor keeps the client-only class from being loaded on a
            // dedicated server.
            c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> BlackFlashResetClient.receive()));
            c.setPacketHandled(true);
        }
    }
}
