// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.platform.Window (the game window); only the members the mods call.
package com.mojang.blaze3d.platform;

/** A window of fixed GUI-scaled size; the client draws its frames at {@code guiScale} pixels per GUI unit. */
public final class Window {
    private final int guiWidth, guiHeight;
    public final int guiScale;

    public Window(int guiWidth, int guiHeight, int guiScale) {
        this.guiWidth = guiWidth; this.guiHeight = guiHeight; this.guiScale = guiScale;
    }

    public int m_85445_() { return guiWidth; }

    public int m_85446_() { return guiHeight; }
}
