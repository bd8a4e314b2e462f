// Stand-in for Minecraft 1.20.1's net.minecraft.client.player.LocalPlayer (the client's own player); only the members the mods call. Not final: mixin accessors are cast onto it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }

    /** Shown on this client only: printed as "[client chat NAME] text" (or actionbar). */
    @Override
    public void m_5661_(Component message, boolean actionBar) {
        MinecraftServer.CONSOLE.accept("[client " + (actionBar ? "actionbar " : "chat ") + m_36316_().getName() + "] " + message.getString());
    }
}
