// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.systems.RenderSystem (render state); only the members the mods call, by the Mojang names they use.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

/** Keeps the render state the mods switch; there is no GPU behind it. */
public final class RenderSystem {
    public static Supplier<ShaderInstance> shader;
    public static boolean depthTest = true, blend;
    public static String blendFunc = "";

    private RenderSystem() {}

    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier; }

    public static void disableDepthTest() { depthTest = false; }

    public static void enableDepthTest() { depthTest = true; }

    public static void disableBlend() { blend = false; }

    public static void enableBlend() { blend = true; }

    public static void defaultBlendFunc() { blendFunc = "SRC_ALPHA, ONE_MINUS_SRC_ALPHA"; }
}
