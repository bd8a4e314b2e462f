// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.Tag (one NBT value); only the members the mods and NbtIo use.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    /** NBT type id (1 byte, 3 int, 4 long, 5 float, 6 double, 8 string, 10 compound, 11 int array). */
    byte m_7060_();

    Tag m_6426_();

    /** Writes the payload (no type byte, no name). */
    void m_6434_(DataOutput out) throws IOException;
}
