// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.CompoundTag (named-tag map); only the members the mods call.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Insertion order is kept, so writing and printing follow put order, unlike the game's hash
     * map, whose order is unspecified.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte m_7060_() {
        return 10;
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().m_6434_(out);
        }
        out.writeByte(0);
    }

    public Tag m_128365_(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    public Set<String> m_128431_() {
        return tags.keySet();
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, new ValueTag((byte) 1, (byte) (value ? 1 : 0)));
    }

    public void m_128405_(String key, int value) {
        tags.put(key, new ValueTag((byte) 3, value));
    }

    public void m_128356_(String key, long value) {
        tags.put(key, new ValueTag((byte) 4, value));
    }

    public void m_128350_(String key, float value) {
        tags.put(key, new ValueTag((byte) 5, value));
    }

    public void m_128347_(String key, double value) {
        tags.put(key, new ValueTag((byte) 6, value));
    }

    public void m_128359_(String key, String value) {
        tags.put(key, new ValueTag((byte) 8, value));
    }

    public void m_128385_(String key, int[] value) {
        tags.put(key, new ValueTag((byte) 11, value));
    }

    /** Stored as four ints, most significant first, as the game does. */
    public void m_128362_(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        m_128385_(key, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public UUID m_128342_(String key) {
        int[] a = m_128465_(key);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    private ValueTag number(String key) {
        return tags.get(key) instanceof ValueTag v && v.numeric() ? v : null;
    }

    public boolean m_128471_(String key) {
        ValueTag v = number(key);
        return v != null && (byte) v.asLong() != 0;
    }

    public int m_128451_(String key) {
        ValueTag v = number(key);
        return v == null ? 0 : (int) v.asLong();
    }

    public long m_128454_(String key) {
        ValueTag v = number(key);
        return v == null ? 0L : v.asLong();
    }

    public double m_128459_(String key) {
        ValueTag v = number(key);
        return v == null ? 0.0 : ((Number) v.value).doubleValue();
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof ValueTag v && v.id == 8 ? (String) v.value : "";
    }

    public int[] m_128465_(String key) {
        return tags.get(key) instanceof ValueTag v && v.id == 11 ? (int[]) v.value : new int[0];
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override
    public String toString() {
        // The game's text form sorts keys and quotes those with special characters; this stub
        // prints keys raw, in insertion order.
        StringBuilder b = new StringBuilder("{");
        tags.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(v));
        return b.append('}').toString();
    }
}
