// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.entity.LivingEntityRenderer (model + layers renderer); only the members the mods call.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> implements RenderLayerParent<T, M> {
    protected M f_115290_;
    protected final List<RenderLayer<T, M>> f_115291_ = new ArrayList<>();

    protected LivingEntityRenderer(M model) { f_115290_ = model; }

    public final boolean m_115326_(RenderLayer<T, M> layer) { return f_115291_.add(layer); }

    @Override
    public M m_7200_() { return f_115290_; }

    /** Overlay texture coordinates: u from the white flash, v red while hurt or dying. */
    public static int m_115338_(LivingEntity entity, float whiteOverlay) {
        boolean red = entity.f_20916_ > 0 || entity.f_20919_ > 0;
        return (int) (whiteOverlay * 15f) | (red ? 3 : 10) << 16;
    }

    /** render(entity, yaw, partialTick, pose, buffers, light): the model, then every layer, in the game's model space. */
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        pose.m_85850_().m_252922_().rotateY((float) Math.toRadians(180f - yaw));
        pose.m_85841_(-1f, -1f, 1f);
        pose.m_85837_(0d, -1.501d, 0d);
        f_115290_.m_7695_(pose, buffers.m_6299_(RenderType.m_110458_(m_5478_(entity))), light,
                m_115338_(entity, 0f), 1f, 1f, 1f, 1f);
        float age = entity.f_19797_ + partialTick;
        for (RenderLayer<T, M> layer : f_115291_)
            layer.m_6494_(pose, buffers, light, entity, 0f, 0f, partialTick, age, 0f, 0f);
        pose.m_85849_();
    }
}
