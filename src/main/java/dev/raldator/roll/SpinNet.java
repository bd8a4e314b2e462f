package dev.raldator.roll;

import dev.raldator.client.RollPresentation;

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
 * Keeps the spin in step between server and client.
 *
 * <ul>
 *   <li>{@link Begin}: server -> client, "start the spin" (carries the
 *       token, the final mask and whether it is shown with ALM's animation).</li>
 *   <li>{@link Done}: client -> server, "the spin has finished" (returns the
 *       token).</li>
 * </ul>
 *
 * If the client never confirms, the server applies the result anyway after a
 * timeout.
 */
public final class SpinNet {

    /**
     * This stays null until register runs, and until then send and done drop their message without
     * an error.
     */
    private static SimpleChannel CHANNEL;

    public static void register() {
        // Both sides must report protocol "1", or the connection is refused. Any change to the
        // packet layout needs a new version string on both sides.
        CHANNEL = NetworkRegistry.ChannelBuilder
                .named(new ResourceLocation("raldator", "trait_reveal"))
                .networkProtocolVersion(() -> "1")
                .clientAcceptedVersions(v -> "1".equals(v))
                .serverAcceptedVersions(v -> "1".equals(v))
                .simpleChannel();
        // Begin uses discriminator 0 and Done uses 1. Both sides must register them with the same
        // numbers.
        CHANNEL.messageBuilder(Begin.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(Begin::encode).decoder(Begin::new).consumerMainThread(Begin::handle).add();
        CHANNEL.messageBuilder(Done.class, 1, NetworkDirection.PLAY_TO_SERVER)
                .encoder(Done::encode).decoder(Done::new).consumerMainThread(Done::handle).add();
    }

    /** "Start the spin": the client shows it. */
    public record Begin(String token, String bits, boolean alm) {

        Begin(FriendlyByteBuf buf) {
            // Fields are read in the order encode writes them: token, bits, then alm. Reordering
            // one side without the other misreads the packet.
            this(buf.m_130136_(64), buf.m_130136_(64), buf.readBoolean());
        }

        void encode(FriendlyByteBuf buf) {
            buf.m_130070_(this.token);
            buf.m_130070_(this.bits);
            buf.writeBoolean(this.alm);
        }

        void handle(Supplier<NetworkEvent.Context> ctx) {
            // The call goes through DistExecutor, so RollPresentation is only reached on the
            // client distribution and never loaded on a dedicated server.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> RollPresentation.receive(this.token, this.bits, this.alm));
            ctx.get().setPacketHandled(true);
        }
    }

    /** "The spin has finished": the client returns the spin's token. */
    public record Done(String token) {

        Done(FriendlyByteBuf buf) {
            this(buf.m_130136_(64));
        }

        void encode(FriendlyByteBuf buf) {
            buf.m_130070_(this.token);
        }

        void handle(Supplier<NetworkEvent.Context> ctx) {
            // The sender may be null. acknowledge ignores a null player and any token other than
            // the current one.
            TraitRolls.acknowledge(ctx.get().getSender(), this.token);
            ctx.get().setPacketHandled(true);
        }
    }

    public static void send(ServerPlayer p, String token, String bits, boolean alm) {
        if (CHANNEL != null) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new Begin(token, bits, alm));
        }
    }

    public static void done(String token) {
        if (CHANNEL != null) {
            CHANNEL.sendToServer(new Done(token));
        }
    }

}
