// Stand-in for Minecraft 1.20.1's numeric, string and int-array NBT tags (ByteTag, IntTag, ...), folded into one class.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

final class ValueTag implements Tag {
    final byte id;
    final Object value;

    ValueTag(byte id, Object value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public byte m_7060_() {
        return id;
    }

    @Override
    public Tag m_6426_() {
        return value instanceof int[] a ? new ValueTag(id, a.clone()) : this;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        switch (id) {
            case 1 -> out.writeByte((Byte) value);
            case 3 -> out.writeInt((Integer) value);
            case 4 -> out.writeLong((Long) value);
            case 5 -> out.writeFloat((Float) value);
            case 6 -> out.writeDouble((Double) value);
            case 8 -> out.writeUTF((String) value);
            default -> {
                int[] a = (int[]) value;
                out.writeInt(a.length);
                for (int i : a) out.writeInt(i);
            }
        }
    }

    boolean numeric() {
        return value instanceof Number;
    }

    /** Floating values floor, as the game's DoubleTag/FloatTag do. */
    long asLong() {
        return value instanceof Double || value instanceof Float
                ? (long) Math.floor(((Number) value).doubleValue()) : ((Number) value).longValue();
    }

    @Override
    public String toString() {
        return switch (id) {
            case 1 -> value + "b";
            case 4 -> value + "L";
            case 5 -> value + "f";
            case 6 -> value + "d";
            // The game quotes with single quotes when a double quote comes first in the string;
            // this stub always uses double quotes and escapes them.
            case 8 -> '"' + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + '"';
            case 11 -> java.util.Arrays.toString((int[]) value).replace("[", "[I;").replace(" ", "");
            default -> String.valueOf(value);
        };
    }
}
