// Stand-in for DataFixerUpper's com.mojang.serialization.Codec: decoding from JSON only (encoding is not modelled).
package com.mojang.serialization;

import com.google.gson.JsonElement;

@FunctionalInterface
public interface Codec<A> {
    /** Decodes a value; throws IllegalArgumentException on bad input. */
    A parse(JsonElement input);

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this);
    }
}
