// Stand-in for the jujutsualm mod's spin history message (server to client): a player's spin records; the client opens
// the history screen with them.
package com.jujutsualm.network;

import com.jujutsualm.client.gui.SpinHistoryScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SpinHistorySyncPacket {
    /** One spin as the history shows it. */
    public static class Record {
        public String techniqueName = "";
        public String rarity = "";
        public String spinType = "Regular";
        public boolean sixEyes;
        public List<String> traits = new ArrayList<>();
    }

    private final List<Record> records;

    public SpinHistorySyncPacket(List<Record> records) {
        this.records = records;
    }

    public SpinHistorySyncPacket(FriendlyByteBuf buf) {
        this.records = new ArrayList<>();
        for (int i = buf.readInt(); i > 0; i--) {
            Record record = new Record();
            record.techniqueName = buf.m_130136_(512);
            record.rarity = buf.m_130136_(64);
            record.spinType = buf.m_130136_(128);
            record.sixEyes = buf.readBoolean();
            for (int n = buf.readInt(); n > 0; n--) record.traits.add(buf.m_130136_(256));
            records.add(record);
        }
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(records.size());
        for (Record record : records) {
            buf.m_130070_(record.techniqueName);
            buf.m_130070_(record.rarity);
            buf.m_130070_(record.spinType);
            buf.writeBoolean(record.sixEyes);
            buf.writeInt(record.traits.size());
            for (String trait : record.traits) buf.m_130070_(trait);
        }
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> Minecraft.m_91087_().m_91152_(new SpinHistoryScreen(records)));
        context.get().setPacketHandled(true);
    }
}
