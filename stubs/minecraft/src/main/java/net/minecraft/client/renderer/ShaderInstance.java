// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.ShaderInstance (a core shader program); only the members the mods call.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

/** Loads only if the provider has its program file shaders/core/NAME.json; its uniforms hold what is set. */
public class ShaderInstance {
    private final Map<String, AbstractUniform> uniforms = new HashMap<>();

    public ShaderInstance(ResourceProvider provider, ResourceLocation name, VertexFormat format) throws IOException {
        ResourceLocation file = new ResourceLocation(name.m_135827_(), "shaders/core/" + name.m_135815_() + ".json");
        if (provider.m_213713_(file).isEmpty()) throw new FileNotFoundException(file.toString());
    }

    /** safeGetUniform */
    public AbstractUniform m_173356_(String name) { return uniforms.computeIfAbsent(name, n -> new AbstractUniform()); }
}
