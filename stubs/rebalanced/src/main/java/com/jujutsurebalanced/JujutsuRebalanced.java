// Stand-in for the jujutsurebalanced mod's main class: registers its config and its per-player stats handler.
package com.jujutsurebalanced;

import com.jujutsurebalanced.data.MiscConfigManager;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

@Mod("jujutsurebalanced")
public class JujutsuRebalanced {
    public JujutsuRebalanced() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, MiscConfigManager.SPEC);
        MinecraftForge.EVENT_BUS.addListener(PlayerStatsHandler::onPlayerTick);
    }
}
