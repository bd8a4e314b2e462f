// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.shaders.AbstractUniform (a shader uniform); only the members the mods call.
package com.mojang.blaze3d.shaders;

/** Holds the last values set; uploading them to a GPU program is the engine's part. */
public class AbstractUniform {
    public float[] values = new float[0];

    public void m_5985_(float x) { values = new float[]{x}; }

    public void m_7971_(float x, float y) { values = new float[]{x, y}; }
}
