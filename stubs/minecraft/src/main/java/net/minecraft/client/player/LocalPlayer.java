// Stand-in for Minecraft 1.20.1's net.minecraft.client.player.LocalPlayer (the client's own player); only the members the mods call. Not final: mixin accessors are cast onto it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }
}
