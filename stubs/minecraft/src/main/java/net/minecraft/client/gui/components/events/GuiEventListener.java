// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.events.GuiEventListener (GUI input receiver); only the members the mods call.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    default boolean m_6375_(double mouseX, double mouseY, int button) { return false; }

    default boolean m_6050_(double mouseX, double mouseY, double delta) { return false; }

    default boolean m_7933_(int keyCode, int scanCode, int modifiers) { return false; }

    default boolean m_5534_(char c, int modifiers) { return false; }

    /** isMouseOver */
    default boolean m_5953_(double mouseX, double mouseY) { return false; }
}
