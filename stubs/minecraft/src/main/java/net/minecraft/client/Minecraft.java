// Stand-in for Minecraft 1.20.1's net.minecraft.client.Minecraft (the client); only the members the mods call.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;

/**
 * The one local client. The host sets its level and player, opens screens, ticks them and
 * renders frames through {@link #beginFrame()}.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font f_91062_ = new Font();
    public final KeyboardHandler f_91068_ = new KeyboardHandler();
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    private final SoundManager soundManager = new SoundManager();
    private final Window window = new Window(480, 270, 2);
    private BufferedImage frame;

    private Minecraft() {}

    public static Minecraft m_91087_() { return INSTANCE; }

    public SoundManager m_91106_() { return soundManager; }

    public Window m_91268_() { return window; }

    /** setScreen: the new screen (if any) is initialised at the window's GUI size. */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    /** Host hook: starts a frame over a black image; draw the HUD and screen into the returned graphics. */
    public GuiGraphics beginFrame() {
        frame = new BufferedImage(window.m_85445_() * window.guiScale, window.m_85446_() * window.guiScale, BufferedImage.TYPE_INT_RGB);
        return new GuiGraphics(frame, window.guiScale);
    }

    /** Host hook: writes the last frame as a PNG file. */
    public static void writeFrame(File file) throws IOException {
        if (INSTANCE.frame == null) throw new IOException("no frame rendered yet");
        ImageIO.write(INSTANCE.frame, "png", file);
    }
}
