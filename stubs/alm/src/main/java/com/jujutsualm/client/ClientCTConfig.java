// Stand-in for the jujutsualm mod's client copy of the spin settings: the spin traits the server sent at login.
package com.jujutsualm.client;

import com.google.gson.Gson;
import com.jujutsualm.data.SpinSettings;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public final class ClientCTConfig {
    private static List<SpinSettings.Trait> spinTraits = List.of();

    public static List<SpinSettings.Trait> getSpinTraits() {
        return spinTraits;
    }

    /** The server's spin traits as JSON (server to client). */
    public record Sync(String json) {
        public Sync(FriendlyByteBuf buf) {
            this(buf.m_130136_(262144));
        }

        public void encode(FriendlyByteBuf buf) {
            buf.m_130070_(json);
        }

        public void handle(Supplier<NetworkEvent.Context> context) {
            spinTraits = List.of(new Gson().fromJson(json, SpinSettings.Trait[].class));
            context.get().setPacketHandled(true);
        }
    }
}
