// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.Component (chat text); only the members the mods call.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public interface Component extends Message {
    /** literal. */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, false);
    }

    /** translatable: resolved through {@link MutableComponent#LANG} when read. */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, true);
    }
}
