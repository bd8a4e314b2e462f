/*
 * Draws a full-panel shader background for a client screen and falls back to a flat dark fill when
 * the shader is not available. onRegisterShaders runs on the mod event bus and stores the loaded
 * shader through the registration callback. background reads that shared static field on each call
 * and pushes the caller's camera and State values into uniforms. It then emits one textured quad
 * that spans the panel. Depth testing and blending are switched off for the draw, and afterwards
 * blending is turned back on with the default blend function and depth testing is re-enabled.
 */
package com.obsadex.mollyanna.client.projection;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.obsadex.mollyanna.JujutsuSlop;
import com.obsadex.mollyanna.client.blackflash.BlackFlashFx;

import java.io.IOException;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "mollyanna", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class VelocityFx {
    /**
     * Every numeric field is passed to the shader as a float uniform. holo becomes 1 or 0. mouseX
     * and mouseY are in panel pixels and are divided by the panel size before upload.
     */
    public record State(double travel, double momentum, double max, double mono, double tear, double intro,
                        boolean holo, double mouseX, double mouseY) {}
    /**
     * Stays null until the registration callback fires, and also stays null if loading the shader
     * threw IOException, which sends background into its fallback path.
     */
    private static ShaderInstance shader;

    @SubscribeEvent
    public static void onRegisterShaders(RegisterShadersEvent event) {
        try { event.registerShader(new ShaderInstance(event.getResourceProvider(),
                new ResourceLocation("mollyanna", "projection_velocity"), DefaultVertexFormat.f_85817_), s -> shader = s); }
        catch (IOException e) { JujutsuSlop.LOGGER.error("[JSlop] Failed to register projection_velocity shader: {}", e.getMessage()); }
    }

    public static void background(GuiGraphics g, int w, int h, double t, BlackFlashFx.Camera cam, State s) {
        // Without a shader, the whole w by h area is filled with one opaque colour and no uniforms
        // are touched.
        if (shader == null) { g.m_280509_(0, 0, w, h, 0xFF02060D); return; }
        g.m_280262_();
        // Wrapping time at 3600 keeps the float value small enough to hold precision. For example,
        // t = 3700 is sent as 100.
        shader.m_173356_("iTime").m_5985_((float) (t % 3600));
        shader.m_173356_("iPanel").m_7971_(w, h);
        shader.m_173356_("iCenter").m_7971_((float) cam.cx(), (float) cam.cy());
        shader.m_173356_("iYaw").m_5985_((float) cam.yaw());
        shader.m_173356_("iPitch").m_5985_((float) cam.pitch());
        shader.m_173356_("iDist").m_5985_((float) cam.dist());
        shader.m_173356_("iFocal").m_5985_((float) cam.focal());
        // Travel wraps at 9600 for the same reason, so a travel of 9700 reaches the shader as 100.
        shader.m_173356_("iTravel").m_5985_((float) (s.travel % 9600));
        shader.m_173356_("iMomentum").m_5985_((float) s.momentum);
        shader.m_173356_("iMax").m_5985_((float) s.max);
        shader.m_173356_("iMono").m_5985_((float) s.mono);
        shader.m_173356_("iTear").m_5985_((float) s.tear);
        shader.m_173356_("iIntro").m_5985_((float) s.intro);
        shader.m_173356_("iHolo").m_5985_(s.holo ? 1f : 0f);
        // Normalised to the 0..1 range of the panel. For example, a mouse at x 200 on a 400-wide
        // panel gives 0.5.
        shader.m_173356_("iMouse").m_7971_((float)(s.mouseX / w), (float)(s.mouseY / h));
        // Blending is disabled so the quad overwrites whatever was drawn below it instead of
        // mixing with it.
        RenderSystem.setShader(() -> shader); RenderSystem.disableDepthTest(); RenderSystem.disableBlend();
        Matrix4f mat = g.m_280168_().m_85850_().m_252922_(); BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        // The four corners run (0,0), (0,h), (w,h), (w,0), each with a matching 0..1 coordinate
        // pair, so the fragment stage sees the panel as a unit square.
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_); bb.m_252986_(mat,0,0,0).m_7421_(0,0).m_5752_(); bb.m_252986_(mat,0,h,0).m_7421_(0,1).m_5752_(); bb.m_252986_(mat,w,h,0).m_7421_(1,1).m_5752_(); bb.m_252986_(mat,w,0,0).m_7421_(1,0).m_5752_();
        // Blending and depth testing are put back after the draw so that later GUI rendering does
        // not inherit the disabled state.
        Tesselator.m_85913_().m_85914_(); RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc(); RenderSystem.enableDepthTest();
    }
    private VelocityFx() {}
}
