// Stand-in for the jujutsualm mod's spin history screen: one 22-pixel row per spin with the technique name, the spin
// kind at the right and the six-eyes mark before it.
package com.jujutsualm.client.gui;

import com.jujutsualm.network.SpinHistorySyncPacket;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SpinHistoryScreen extends Screen {
    private final List<SpinHistorySyncPacket.Record> records;

    public SpinHistoryScreen(List<SpinHistorySyncPacket.Record> records) {
        super(Component.m_237113_("Spin History"));
        this.records = records;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280137_(f_96547_, "Spin History", f_96543_ / 2, 10, 0xFFFFFF);
        if (records.isEmpty()) graphics.m_280137_(f_96547_, "No spins yet", f_96543_ / 2, 40, 0xAAAAAA);
        int w = Math.min(320, f_96543_ - 20), x = (f_96543_ - w) / 2;
        for (int i = 0; i < records.size() && 28 + (i + 1) * 24 <= f_96544_; i++) {
            int y = 28 + i * 24;
            boolean hovered = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY < y + 22;
            drawRow(graphics, records.get(i), x, y, w, hovered, mouseX, mouseY);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void drawRow(GuiGraphics graphics, SpinHistorySyncPacket.Record record, int x, int y, int w, boolean selected,
            int mouseX, int mouseY) {
        graphics.m_280509_(x, y, x + w, y + 22, selected ? 0xA0404060 : 0xA0202030);
        String spin = record.spinType == null ? "Regular" : record.spinType;
        int spinX = x + w - 4 - f_96547_.m_92895_(spin);
        graphics.m_280056_(f_96547_, record.techniqueName, x + 4, y + 7, 0xFFFFFF, false);
        graphics.m_280056_(f_96547_, spin, spinX, y + 7, 0xAAAAAA, false);
        if (record.sixEyes) graphics.m_280056_(f_96547_, "SIX EYES", spinX - 56, y + 7, 0x55FFFF, false);
    }
}
