// Stand-in for the jujutsualm mod's main class: registers its config and network, and sends the spin traits to each
// player's client at login.
package com.jujutsualm;

import com.google.gson.Gson;
import com.jujutsualm.client.ClientCTConfig;
import com.jujutsualm.config.JujutsuAlmConfig;
import com.jujutsualm.data.CTRegistry;
import com.jujutsualm.network.AlmNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

@Mod("jujutsualm")
public class JujutsuAlm {
    public JujutsuAlm() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, JujutsuAlmConfig.SPEC);
        AlmNetwork.register();
        MinecraftForge.EVENT_BUS.addListener(JujutsuAlm::onLogin);
    }

    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CTRegistry.load(player.f_8924_);
        AlmNetwork.send(player, new ClientCTConfig.Sync(new Gson().toJson(CTRegistry.getSpinSettings().getTraits())));
    }
}
