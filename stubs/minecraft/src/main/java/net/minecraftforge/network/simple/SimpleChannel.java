// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel: indexed messages, really encoded and decoded.
package net.minecraftforge.network.simple;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * A message is written as its one-byte index plus its encoder's bytes; the receiving side reads the
 * index, decodes a new message and runs its handler. The bytes travel through {@link #transport}.
 */
public class SimpleChannel {
    /** Host hook: carries messages between server and client. While null, messages are dropped and printed. */
    public static Transport transport;

    public interface Transport {
        /** The server players that track entity, not counting entity itself. */
        Collection<ServerPlayer> tracking(Entity entity);

        /** Hands a message to player's client, which runs delivery; false when that player has no client. */
        boolean toClient(ServerPlayer player, Runnable delivery);

        /** Hands a message from the local client to the server, which runs delivery with the sending player; false without a client. */
        boolean toServer(Consumer<ServerPlayer> delivery);
    }

    private final ResourceLocation name;
    private final boolean versionsMatch;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name, boolean versionsMatch) {
        this.name = name;
        this.versionsMatch = versionsMatch;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, index, direction);
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        add(new Message<>(index, type, null, encoder, decoder, handler));
    }

    private synchronized void add(Message<?> m) {
        if (m.index < 0 || m.index > 255) throw new IllegalArgumentException("Message index out of range: " + m.index);
        if (byIndex.containsKey(m.index) || byType.containsKey(m.type))
            throw new IllegalArgumentException("Message " + m.type.getName() + " or index " + m.index + " already registered on " + name);
        byIndex.put(m.index, m);
        byType.put(m.type, m);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players()) {
            // The encoder runs once per recipient here, and not at all when no player is targeted,
            // unlike Forge, which encodes one packet for the whole target; each player needs its
            // own buffer because receive consumes it.
            FriendlyByteBuf buf = encode(message);
            Transport t = transport;
            if (!versionsMatch || t == null || !t.toClient(player, () -> receive(buf, NetworkDirection.PLAY_TO_CLIENT, null)))
                drop(message, "client of " + player.m_7755_().getString());
        }
    }

    public <M> void sendToServer(M message) {
        FriendlyByteBuf buf = encode(message);
        Transport t = transport;
        if (!versionsMatch || t == null || !t.toServer(sender -> receive(buf, NetworkDirection.PLAY_TO_SERVER, sender)))
            drop(message, "server");
    }

    private void drop(Object message, String to) {
        System.out.println("[network] " + name + ": " + message.getClass().getSimpleName() + " to " + to + " dropped ("
                + (versionsMatch ? "no connection" : "protocol version not accepted") + ")");
    }

    private FriendlyByteBuf encode(Object message) {
        Message<?> m = byType.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(m.index);
        m.encode(message, buf);
        return buf;
    }

    private void receive(FriendlyByteBuf buf, NetworkDirection direction, ServerPlayer sender) {
        int index = buf.readByte() & 0xFF;
        Message<?> m = byIndex.get(index);
        if (m == null || m.direction != null && m.direction != direction) {
            System.out.println("[network] " + name + ": invalid message index " + index + " for " + direction + ", dropped");
            return;
        }
        m.handle(buf, new NetworkEvent.Context(direction, sender));
    }

    private record Message<M>(int index, Class<M> type, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        void encode(Object message, FriendlyByteBuf buf) {
            if (encoder != null) encoder.accept(type.cast(message), buf);
        }

        void handle(FriendlyByteBuf buf, NetworkEvent.Context context) {
            handler.accept(decoder.apply(buf), () -> context);
        }
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int index;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int index, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.index = index;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler runs as enqueued main-thread work, and the packet counts as handled. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            consumer = (msg, context) -> {
                NetworkEvent.Context ctx = context.get();
                // The Context in these stubs runs enqueued work at once, so the handler finishes
                // before the packet is marked handled, whereas Forge schedules it on the main
                // thread when called from the network thread and returns first.
                ctx.enqueueWork(() -> handler.accept(msg, context));
                ctx.setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            if (decoder == null || consumer == null) throw new IllegalStateException("Message " + type.getName() + " needs a decoder and a consumer");
            channel.add(new Message<>(index, type, direction, encoder, decoder, consumer));
        }
    }
}
