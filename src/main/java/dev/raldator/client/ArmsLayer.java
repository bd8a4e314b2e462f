/*
 * Draws a second pair of arms on players whose client-side trait state shows Perfect Body. The
 * override prepares one vertex consumer and one overlay value, then calls drawPair once per side.
 * drawPair works out where the extra limb sits from the base part's position and angles. drawArm
 * then moves the model's part there, draws it and restores its pose.
 */
package dev.raldator.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.raldator.Trait;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.effect.MobEffects;

/**
 * Renders an extra pair of arms beside the body of players that have the
 * Perfect Body trait.
 */
public class ArmsLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /**
     * Kept so the draw method can ask the player renderer for the per-player value the render type
     * is built from.
     */
    private final PlayerRenderer renderer;

    public ArmsLayer(PlayerRenderer renderer) {
        super(renderer);
        this.renderer = renderer;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                        AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                        float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // The trait counts as held when the received trait bits say so, or, when no bits have been
        // received, when the trait's effect is present.
        if (!ClientTraitState.hasEffect(player, Trait.PERFECT_BODY.effect.get())) return;
        if (player.m_21023_(MobEffects.f_19609_)) return; // skip while invisible

        PlayerModel<AbstractClientPlayer> model = this.m_117386_();

        RenderType type = RenderType.m_110458_(this.renderer.m_5478_(player));
        VertexConsumer consumer = buffer.m_6299_(type);
        int overlay = LivingEntityRenderer.m_115338_(player, 0.0f);

        drawPair(poseStack, consumer, packedLight, overlay, model.f_102810_, model.f_102811_, model.f_103375_, -1.0f);
        drawPair(poseStack, consumer, packedLight, overlay, model.f_102810_, model.f_102812_, model.f_103374_, 1.0f);
    }

    /**
     * Draws an arm and its sleeve offset to one side of {@code base}.
     * The offset follows the rotation of {@code base}; the angle is taken from {@code arm}.
     */
    private static void drawPair(PoseStack stack, VertexConsumer buffer, int light, int overlay,
                                 ModelPart base, ModelPart arm, ModelPart sleeve, float side) {
        float bx = base.f_104200_, by = base.f_104201_, bz = base.f_104202_;
        float bpx = base.f_104203_, bpy = base.f_104204_, bpz = base.f_104205_;

        double cosX = Math.cos(bpx), sinX = Math.sin(bpx);
        double cosY = Math.cos(bpy), sinY = Math.sin(bpy);
        double cosZ = Math.cos(bpz), sinZ = Math.sin(bpz);
        // Worked case with all base angles zero: dx = c = ±3.5, dy = 2 and dz = 0, so the limb
        // sits 3.5 to the side of base and 2 along y. X and Y angles swing the offset into z, and
        // the Z angle turns it within the x-y plane.
        double c = side * 3.5;

        double dx = c * cosY + (2 * sinX) * sinY;
        double dz = -c * sinY + (2 * sinX) * cosY;
        double dy = 2 * cosX;
        float px = bx + (float) (dx * cosZ - dy * sinZ);
        float py = by + (float) (dx * sinZ + dy * cosZ);
        float pz = bz + (float) dz;

        // The copy uses the real arm's angles, with x lowered by 0.25 rad and z shifted by 0.6 rad
        // against side, so side −1 adds 0.6 and side +1 subtracts it.
        float rx = arm.f_104203_ - 0.25f, ry = arm.f_104204_, rz = arm.f_104205_ - side * 0.6f;

        drawArm(stack, buffer, light, overlay, arm, px, py, pz, rx, ry, rz);
        drawArm(stack, buffer, light, overlay, sleeve, px, py, pz, rx, ry, rz);
    }

    private static void drawArm(PoseStack stack, VertexConsumer buffer, int light, int overlay,
                                ModelPart arm, float px, float py, float pz,
                                float rx, float ry, float rz) {
        float ox = arm.f_104200_, oy = arm.f_104201_, oz = arm.f_104202_;
        float opx = arm.f_104203_, opy = arm.f_104204_, opz = arm.f_104205_;
        // The finally block puts all six fields back even if drawing throws, so the part keeps its
        // prior pose for anything drawn with it afterwards.
        try {
            arm.f_104200_ = px; arm.f_104201_ = py; arm.f_104202_ = pz;
            arm.f_104203_ = rx; arm.f_104204_ = ry; arm.f_104205_ = rz;
            arm.m_104306_(stack, buffer, light, overlay, 1f, 1f, 1f, 1f);
        } finally {
            arm.f_104200_ = ox; arm.f_104201_ = oy; arm.f_104202_ = oz;
            arm.f_104203_ = opx; arm.f_104204_ = opy; arm.f_104205_ = opz;
        }
    }
}
