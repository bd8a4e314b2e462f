// Stand-in for Minecraft 1.20.1's net.minecraft.network.protocol.Packet; packets here are plain data objects
// that the host's transport hands over (see ServerGamePacketListenerImpl.SENDER).
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
