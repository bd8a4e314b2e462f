/*
 * When a Black Flash entity joins a level where m_5776_() is false, the landing goes to
 * BlackFlashChain.landed(), which uses the attacker stored on this thread by begin().
 */
package dev.raldator;

import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "raldator", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BlackFlashEvents {


    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent e) {
        if (e.getLevel().m_5776_()) return;
        if (e.getEntity().m_6095_() == JujutsucraftModEntities.ENTITY_BLACK_FLASH.get()) BlackFlashChain.landed();
    }


}
