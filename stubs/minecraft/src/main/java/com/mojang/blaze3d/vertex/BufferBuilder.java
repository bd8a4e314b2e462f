// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.BufferBuilder (vertex batch); only the members the mods call.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/** Collects vertices as {x, y, z, u, v}; the batch stays readable in {@link #vertices} until the next begin. */
public class BufferBuilder implements VertexConsumer {
    public final List<float[]> vertices = new ArrayList<>();
    public VertexFormat.Mode mode;
    public VertexFormat format;
    private final float[] current = new float[5];

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode; this.format = format; vertices.clear();
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        current[0] = (float) x; current[1] = (float) y; current[2] = (float) z;
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        current[3] = u; current[4] = v;
        return this;
    }

    @Override
    public void m_5752_() {
        if (mode == null) throw new IllegalStateException("Not building!");
        vertices.add(current.clone());
    }
}
