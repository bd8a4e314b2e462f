// Stand-in for Minecraft 1.20.1's net.minecraft.network.syncher.EntityDataSerializer (codec of one synced value type).
package net.minecraft.network.syncher;

import net.minecraft.network.FriendlyByteBuf;

public interface EntityDataSerializer<T> {
    /** write. */
    void m_6856_(FriendlyByteBuf buf, T value);

    /** read. */
    T m_6709_(FriendlyByteBuf buf);
}
