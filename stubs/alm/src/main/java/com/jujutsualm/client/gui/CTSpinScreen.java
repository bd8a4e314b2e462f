// Stand-in for the jujutsualm mod's technique spin screen. A click sends a spin request; the server's result starts the
// reel: names cycle for 40 ticks, then the result zooms in (with 40 more ticks of special animation for six eyes or
// a legendary technique), the result message goes to chat and the screen closes after closeDelayTicks. The rarity
// and spin-trait legend sits at the left edge and scrolls with the wheel.
package com.jujutsualm.client.gui;

import com.jujutsualm.client.ClientCTConfig;
import com.jujutsualm.data.CTEntry;
import com.jujutsualm.data.CTRegistry;
import com.jujutsualm.data.CursedTechnique;
import com.jujutsualm.data.SpinSettings;
import com.jujutsualm.network.AlmNetwork;
import com.jujutsualm.network.CTSpinRequestPacket;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class CTSpinScreen extends Screen {
    private enum State { IDLE, SPINNING, SPECIAL_ANIM, SPECIAL_ANIM_DONE, DONE }

    private static final int LEGEND_ROWS = 6;
    private State state = State.IDLE;
    private boolean hasSixEyes;
    private boolean hasSpecialCTAnimation;
    private float resultZoom;
    private int closeDelayTicks;
    private boolean resultMessageShown;
    private int ticks;
    private int legendScroll;
    private CTEntry result;
    private List<String> traits = List.of();

    public CTSpinScreen() {
        super(Component.m_237113_("Cursed Technique Spin"));
    }

    /** Shows a spin result, on the open spin screen or a new one. */
    public static void show(int techniqueId, boolean sixEyes, List<String> traits) {
        Minecraft minecraft = Minecraft.m_91087_();
        CTSpinScreen screen = minecraft.f_91080_ instanceof CTSpinScreen open ? open : new CTSpinScreen();
        if (minecraft.f_91080_ != screen) minecraft.m_91152_(screen);
        screen.result = CTRegistry.getByTechniqueId(techniqueId);
        screen.traits = traits;
        screen.hasSixEyes = sixEyes;
        screen.hasSpecialCTAnimation = screen.result != null && screen.result.getRarity().equals("Legendary");
        screen.state = State.SPINNING;
        screen.ticks = 0;
        screen.resultZoom = 0F;
        screen.closeDelayTicks = 40;
        screen.resultMessageShown = false;
    }

    @Override
    public void m_86600_() {
        if (state == State.IDLE) return;
        ticks++;
        if (state == State.SPINNING && ticks >= 40) state = hasSixEyes || hasSpecialCTAnimation ? State.SPECIAL_ANIM : State.DONE;
        if (state == State.SPINNING) return;
        resultZoom = Math.min(1F, resultZoom + 0.1F);
        if (state == State.SPECIAL_ANIM && ticks >= 80) state = State.SPECIAL_ANIM_DONE;
        if (state == State.SPECIAL_ANIM || resultZoom < 1F) return;
        if (!resultMessageShown) showResultMessage();
        if (--closeDelayTicks <= 0) m_7379_();
    }

    private void showResultMessage() {
        resultMessageShown = true;
        Player player = Minecraft.m_91087_().f_91074_;
        if (player == null || result == null) return;
        player.m_5661_(Component.m_237113_("§dYou obtained §b" + result.getDisplayName() + " §7(" + result.getRarity() + ")"), false);
        if (!traits.isEmpty()) player.m_5661_(Component.m_237113_("§fTraits: §a" + String.join(", ", traits)), false);
        if (hasSixEyes) player.m_5661_(Component.m_237113_("§bSix Eyes awakened"), false);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280137_(f_96547_, "Cursed Technique Spin", f_96543_ / 2, 12, 0xFFFFFF);
        drawRarityLegend(graphics);
        int cx = f_96543_ / 2, cy = f_96544_ / 2;
        if (state == State.IDLE) {
            graphics.m_280137_(f_96547_, "Click to spin", cx, cy, 0xFFFF55);
        } else if (state == State.SPINNING || result == null) {
            List<CTEntry> all = CTRegistry.all();
            graphics.m_280137_(f_96547_, all.get(ticks % all.size()).getDisplayName(), cx, cy, 0xAAAAAA);
        } else {
            PoseStack pose = graphics.m_280168_();
            pose.m_85836_();
            pose.m_85837_(cx, cy, 0);
            pose.m_85841_(1F + resultZoom, 1F + resultZoom, 1F);
            graphics.m_280137_(f_96547_, result.getDisplayName(), 0, -4, hasSpecialCTAnimation ? 0xFFAA00 : 0xFFFFFF);
            pose.m_85849_();
            graphics.m_280137_(f_96547_, result.getRarity(), cx, cy + 16, 0xFFFF55);
            if (hasSixEyes) graphics.m_280137_(f_96547_, "SIX EYES", cx, cy + 28, 0x55FFFF);
            if (!traits.isEmpty()) graphics.m_280137_(f_96547_, "Traits: " + String.join(", ", traits), cx, cy + 40, 0x55FF55);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** The rarities with their chances, then the spin traits with theirs. */
    private void drawRarityLegend(GuiGraphics graphics) {
        int y = 30;
        graphics.m_280056_(f_96547_, "Rarities", 8, y, 0xFFFFFF, false);
        for (CursedTechnique.Rarity rarity : CursedTechnique.Rarity.values())
            graphics.m_280056_(f_96547_, rarity.getDisplayName() + ": " + rarity.weight + "%", 8, y += 10, 0xAAAAAA, false);
        List<SpinSettings.Trait> traits = ClientCTConfig.getSpinTraits();
        graphics.m_280056_(f_96547_, "Traits", 8, y += 14, 0xFFFFFF, false);
        for (int i = legendScroll; i < traits.size() && i < legendScroll + LEGEND_ROWS; i++)
            graphics.m_280056_(f_96547_, traits.get(i).name + ": " + traits.get(i).chance + "%", 8, y += 10, 0xAAAAAA, false);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int max = Math.max(0, ClientCTConfig.getSpinTraits().size() - LEGEND_ROWS);
        legendScroll = Math.max(0, Math.min(max, legendScroll - (int) Math.signum(delta)));
        return true;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (state == State.IDLE) AlmNetwork.CHANNEL.sendToServer(new CTSpinRequestPacket());
        return true;
    }
}
