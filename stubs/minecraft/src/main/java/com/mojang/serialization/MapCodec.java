// Stand-in for DataFixerUpper's com.mojang.serialization.MapCodec: one named field of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;

public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;

    MapCodec(String name, Codec<A> codec) {
        this.name = name;
        this.codec = codec;
    }

    public A decode(JsonObject input) {
        JsonElement value = input.get(name);
        if (value == null) throw new IllegalArgumentException("No key " + name + " in " + input);
        return codec.parse(value);
    }

    /** The getter is what encoding would read; only decoding is modelled. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }
}
