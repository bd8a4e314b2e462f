// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.Tesselator (shared vertex batch); only the members the mods call.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();

    public static Tesselator m_85913_() { return INSTANCE; }

    public BufferBuilder m_85915_() { return builder; }

    public void m_85914_() {
        if (builder.mode == null) throw new IllegalStateException("Not building!");
        // Drawing the batch is the GPU's part; its vertices stay readable in the builder.
        builder.mode = null;
    }
}
