// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.EntityModel (entity model base); only the members the mods call.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    private final List<ModelPart> parts = new ArrayList<>();

    protected ModelPart part(String name, float x, float y, float z) {
        ModelPart p = new ModelPart(name, x, y, z);
        parts.add(p);
        return p;
    }

    /** renderToBuffer: every part in order. */
    public void m_7695_(PoseStack stack, VertexConsumer buffer, int light, int overlay, float r, float g, float b, float a) {
        for (ModelPart p : parts) p.m_104306_(stack, buffer, light, overlay, r, g, b, a);
    }
}
