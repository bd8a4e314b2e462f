// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.Screen (GUI screen base); only the members the mods call.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen implements ContainerEventHandler, Renderable {
    private final Component title;
    protected Minecraft f_96541_;
    /** Public here: SpinLegend reads it from outside (in a real game the mod's access transformer widens it). */
    public Font f_96547_;
    public int f_96543_, f_96544_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) { this.title = title; }

    public Component m_96636_() { return title; }

    /** init(minecraft, width, height): takes the client's font and size, drops old widgets, then init(). */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft; f_96547_ = minecraft.f_91062_; f_96543_ = width; f_96544_ = height;
        children.clear(); renderables.clear(); focused = null;
        m_7856_();
    }

    protected void m_7856_() {}

    /** tick: once per client tick while open. */
    public void m_86600_() {}

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        renderables.add(widget); children.add(widget);
        return widget;
    }

    @Override
    public List<? extends GuiEventListener> m_6702_() { return children; }

    @Override
    public GuiEventListener m_7222_() { return focused; }

    @Override
    public void m_7522_(GuiEventListener focused) { this.focused = focused; }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : renderables) r.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280024_(0, 0, f_96543_, f_96544_, 0xC0101010, 0xD0101010);
    }

    /** Escape (256) closes the screen. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) { m_7379_(); return true; }
        return ContainerEventHandler.super.m_7933_(keyCode, scanCode, modifiers);
    }

    public void m_7379_() { f_96541_.m_91152_(null); }
}
