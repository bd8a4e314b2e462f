// Stand-in for the jujutsucraft mod's main class: registers its effects, entities, particles and network channel.
package net.mcreator.jujutsucraft;

import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

@Mod("jujutsucraft")
public class JujutsucraftMod {
    public static final SimpleChannel PACKET_HANDLER = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("jujutsucraft", "jujutsucraft")).networkProtocolVersion(() -> "1")
            .clientAcceptedVersions("1"::equals).serverAcceptedVersions("1"::equals).simpleChannel();

    public JujutsucraftMod() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        JujutsucraftModMobEffects.REGISTRY.register(bus);
        JujutsucraftModEntities.REGISTRY.register(bus);
        JujutsucraftModParticleTypes.REGISTRY.register(bus);
        PACKET_HANDLER.messageBuilder(JujutsucraftModVariables.PlayerVariablesSyncMessage.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(JujutsucraftModVariables.PlayerVariablesSyncMessage::encode)
                .decoder(JujutsucraftModVariables.PlayerVariablesSyncMessage::new)
                .consumerMainThread(JujutsucraftModVariables.PlayerVariablesSyncMessage::handle).add();
    }
}
