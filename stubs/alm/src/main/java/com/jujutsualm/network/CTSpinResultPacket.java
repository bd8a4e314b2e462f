// Stand-in for the jujutsualm mod's spin result (server to client): the drawn technique, six eyes and traits, which the
// client's spin screen reveals.
package com.jujutsualm.network;

import com.jujutsualm.client.gui.CTSpinScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class CTSpinResultPacket {
    private final int techniqueId;
    private final boolean sixEyes;
    private final List<String> traits;

    public CTSpinResultPacket(int techniqueId, boolean sixEyes, List<String> traits) {
        this.techniqueId = techniqueId;
        this.sixEyes = sixEyes;
        this.traits = traits;
    }

    public CTSpinResultPacket(FriendlyByteBuf buf) {
        this.techniqueId = buf.readInt();
        this.sixEyes = buf.readBoolean();
        this.traits = new ArrayList<>();
        for (int i = buf.readInt(); i > 0; i--) traits.add(buf.m_130136_(256));
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(techniqueId);
        buf.writeBoolean(sixEyes);
        buf.writeInt(traits.size());
        for (String trait : traits) buf.m_130070_(trait);
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> CTSpinScreen.show(techniqueId, sixEyes, traits));
        context.get().setPacketHandled(true);
    }
}
