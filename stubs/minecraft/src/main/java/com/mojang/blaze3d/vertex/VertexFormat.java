// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.VertexFormat (vertex layout); only the members the mods call.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    public final List<String> elements;

    public VertexFormat(String... elements) { this.elements = List.of(elements); }

    public enum Mode { QUADS }
}
