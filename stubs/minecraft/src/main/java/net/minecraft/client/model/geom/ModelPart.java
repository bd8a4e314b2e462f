// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.geom.ModelPart (posed model piece); only the members the mods call.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.Consumer;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** A named pivot (in 1/16 block) with rotations; rendering reports the part through {@link #out}. */
public final class ModelPart {
    /** Host hook: receives one line per part drawn. */
    public static Consumer<String> out = System.out::println;
    private final String name;
    public float f_104200_, f_104201_, f_104202_, f_104203_, f_104204_, f_104205_;

    public ModelPart(String name, float x, float y, float z) {
        this.name = name; f_104200_ = x; f_104201_ = y; f_104202_ = z;
    }

    /** Moves and turns the pose to this part as the game does, then reports where it lands. */
    public void m_104306_(PoseStack stack, VertexConsumer buffer, int light, int overlay,
                          float r, float g, float b, float a) {
        stack.m_85836_();
        Matrix4f m = stack.m_85850_().m_252922_();
        m.translate(f_104200_ / 16f, f_104201_ / 16f, f_104202_ / 16f).rotateZYX(f_104205_, f_104204_, f_104203_);
        Vector3f at = m.transformPosition(new Vector3f());
        out.accept(String.format("[render] %s pivot=(%.2f, %.2f, %.2f) rot=(%.2f, %.2f, %.2f) at=(%.3f, %.3f, %.3f) light=%d overlay=%d",
                name, f_104200_, f_104201_, f_104202_, f_104203_, f_104204_, f_104205_, at.x, at.y, at.z, light, overlay));
        stack.m_85849_();
    }
}
