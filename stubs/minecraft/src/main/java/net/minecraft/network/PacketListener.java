// Stand-in for Minecraft 1.20.1's net.minecraft.network.PacketListener (the receiving side of packets).
package net.minecraft.network;

public interface PacketListener {
}
