// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.PoseStack (matrix stack); only the members the mods call.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.addLast(new Pose(new Matrix4f())); }

    public void m_85836_() { stack.addLast(new Pose(new Matrix4f(stack.getLast().pose))); }

    public void m_85837_(double x, double y, double z) { stack.getLast().pose.translate((float) x, (float) y, (float) z); }

    /**
     * Only the position matrix is scaled here; Minecraft's Pose also carries a normal matrix,
     * which its scale adjusts as well.
     */
    public void m_85841_(float x, float y, float z) { stack.getLast().pose.scale(x, y, z); }

    public void m_85849_() {
        if (stack.size() == 1) throw new IllegalStateException("Pose stack underflow");
        stack.removeLast();
    }

    public Pose m_85850_() { return stack.getLast(); }

    public static final class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) { this.pose = pose; }

        public Matrix4f m_252922_() { return pose; }
    }
}
