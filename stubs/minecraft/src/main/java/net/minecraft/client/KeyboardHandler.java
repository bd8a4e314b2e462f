// Stand-in for Minecraft 1.20.1's net.minecraft.client.KeyboardHandler (keyboard and clipboard); only the members the mods call.
package net.minecraft.client;

/** The system clipboard is replaced by a string the host sets with {@link #m_90911_}. */
public class KeyboardHandler {
    private String clipboard = "";

    public String m_90876_() { return clipboard; }

    public void m_90911_(String text) { clipboard = text == null ? "" : text; }
}
