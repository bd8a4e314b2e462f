// Stand-in for Forge's net.minecraftforge.network.NetworkRegistry: builds SimpleChannels.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        return ChannelBuilder.named(name).networkProtocolVersion(networkProtocolVersion)
                .clientAcceptedVersions(clientAcceptedVersions).serverAcceptedVersions(serverAcceptedVersions).simpleChannel();
    }

    public static class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> version;
        private Predicate<String> clientAccepts, serverAccepts;

        private ChannelBuilder(ResourceLocation name) {
            this.name = name;
        }

        public static ChannelBuilder named(ResourceLocation name) {
            return new ChannelBuilder(name);
        }

        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            this.version = version;
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> accepts) {
            clientAccepts = accepts;
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> accepts) {
            serverAccepts = accepts;
            return this;
        }

        /** Client and server run the same code here, so each side is offered this channel's own version. */
        public SimpleChannel simpleChannel() {
            String v = version.get();
            // A version the predicates reject refuses no connection here, unlike Forge, whose
            // login handshake rejects mismatched channel versions; the channel is still built and
            // SimpleChannel drops every message on it.
            return new SimpleChannel(name, clientAccepts.test(v) && serverAccepts.test(v));
        }
    }
}
