// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.MutableComponent (literal or translatable text).
package net.minecraft.network.chat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MutableComponent implements Component {
    /** Host hook: language key to text (filled from the lang files); unknown keys show as the key. */
    public static final Map<String, String> LANG = new ConcurrentHashMap<>();

    private final String text;
    private final boolean translatable;

    MutableComponent(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    @Override
    public String getString() {
        return translatable ? LANG.getOrDefault(text, text) : text;
    }

    @Override
    public String toString() {
        return getString();
    }
}
