/*
 * Adds an ArmsLayer to each player renderer when the client's layer-adding event fires on the mod
 * bus.
 */
package dev.raldator.client;

import java.lang.reflect.Method;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "raldator", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {

    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // getSkin is looked up by reflection and called with the keys "default" and "slim". A
        // result that is not a PlayerRenderer is skipped, and any failure, including a missing
        // method, is caught and printed, so loading carries on without the layer.
        try {
            Method m = EntityRenderersEvent.AddLayers.class
                    .getMethod("getSkin", String.class);
            for (String key : new String[]{"default", "slim"}) {
                Object r = m.invoke(event, key);
                if (r instanceof PlayerRenderer) {
                    ((PlayerRenderer) r)
                            .m_115326_(new ArmsLayer(
                                    (PlayerRenderer) r));
                }
            }
        } catch (Throwable t) {
            System.err.println("[raldator] Could not add extra-arms render layer: " + t);
        }
    }
}
