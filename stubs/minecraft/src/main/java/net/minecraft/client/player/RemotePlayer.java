// Stand-in for Minecraft 1.20.1's net.minecraft.client.player.RemotePlayer (another player as the client sees it); the mods never name it, the host needs it for the client's copies of other players.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;

public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(ClientLevel level, GameProfile profile) { super(level, profile); }
}
