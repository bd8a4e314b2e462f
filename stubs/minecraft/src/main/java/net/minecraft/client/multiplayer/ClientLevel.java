// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.ClientLevel (the client's copy of a level); only the members the mods call.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** The client's own level: the host adds client-side copies of the entities it shows. */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) { super(dimension, true); }
}
