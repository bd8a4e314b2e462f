package dev.raldator;

import dev.raldator.client.ClientTraitState;

import java.util.UUID;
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
 * Sends a player's trait bits to the clients that can see that player, so ClientTraitState (and
 * through it ArmsLayer and the visual checks) knows every player's traits, not only its own.
 */
public final class ServerFixNet {

    /** Null until register() runs; sync() does nothing before then. */
    private static SimpleChannel channel;

    private ServerFixNet() {}

    public static void register() {
        channel = NetworkRegistry.ChannelBuilder
                .named(new ResourceLocation("raldator", "trait_bits"))
                .networkProtocolVersion(() -> "1")
                .clientAcceptedVersions("1"::equals)
                .serverAcceptedVersions("1"::equals)
                .simpleChannel();
        channel.messageBuilder(Bits.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(Bits::encode).decoder(Bits::new).consumerMainThread(Bits::handle).add();
    }

    /**
     * With a null watcher the bits go to the player and everyone tracking the player; otherwise
     * only to that watcher.
     */
    public static void sync(ServerPlayer player, ServerPlayer watcher) {
        if (channel == null || player == null) return;
        Bits message = new Bits(player.m_20148_(), TraitData.bits(player));
        channel.send(watcher == null
                ? PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player)
                : PacketDistributor.PLAYER.with(() -> watcher), message);
    }

    /** One player's bits: character i is '1' when the trait with ordinal i is held. */
    public record Bits(UUID player, String bits) {

        Bits(FriendlyByteBuf buf) {
            // Read in the order encode writes: the UUID as text, then the bits.
            this(UUID.fromString(buf.m_130136_(36)), buf.m_130136_(256));
        }

        void encode(FriendlyByteBuf buf) {
            buf.m_130070_(player.toString());
            buf.m_130070_(bits);
        }

        void handle(Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context c = ctx.get();
            // The client class is reached only on the client, so a dedicated server never loads it.
            c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientTraitState.receive(player, bits)));
            c.setPacketHandled(true);
        }
    }
}
