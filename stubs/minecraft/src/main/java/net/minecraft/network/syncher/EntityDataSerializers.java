// Stand-in for Minecraft 1.20.1's net.minecraft.network.syncher.EntityDataSerializers; only the value types in use.
package net.minecraft.network.syncher;

import java.util.function.BiConsumer;
import java.util.function.Function;
import net.minecraft.network.FriendlyByteBuf;

public final class EntityDataSerializers {
    /**
     * The game writes int values as a VarInt; this stub writes a fixed four bytes, big-endian.
     */
    public static final EntityDataSerializer<Integer> f_135028_ = of(FriendlyByteBuf::writeInt, FriendlyByteBuf::readInt);
    public static final EntityDataSerializer<Float> f_135029_ = of(FriendlyByteBuf::writeFloat, FriendlyByteBuf::readFloat);
    public static final EntityDataSerializer<Boolean> f_135035_ = of(FriendlyByteBuf::writeBoolean, FriendlyByteBuf::readBoolean);

    private EntityDataSerializers() {
    }

    private static <T> EntityDataSerializer<T> of(BiConsumer<FriendlyByteBuf, T> write, Function<FriendlyByteBuf, T> read) {
        return new EntityDataSerializer<>() {
            @Override
            public void m_6856_(FriendlyByteBuf buf, T value) {
                write.accept(buf, value);
            }

            @Override
            public T m_6709_(FriendlyByteBuf buf) {
                return read.apply(buf);
            }
        };
    }
}
