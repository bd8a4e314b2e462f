// Stand-in for jujutsucraft's player variables (MCreator style): a capability on every player with its cursed energy
// and technique state, kept in the player's persistent data so it is saved with the player, copied when the player
// is cloned, and sent to the player's client on every sync.
package net.mcreator.jujutsucraft.network;

import java.lang.reflect.Field;
import java.util.function.Supplier;

import net.mcreator.jujutsucraft.JujutsucraftMod;
import net.mcreator.jujutsucraft.procedures.TechniqueChangerProcedure;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "jujutsucraft")
public class JujutsucraftModVariables {
    public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = new Capability<>("jujutsucraft:player_variables");
    private static final String KEY = "jujutsucraft_player_variables";
    private static final Field[] FIELDS = PlayerVariables.class.getFields();

    /** The player's variables, attached on first use from the copy saved in its persistent data. */
    public static PlayerVariables of(Player player) {
        PlayerVariables vars = player.getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars == null) {
            vars = new PlayerVariables();
            // In this stub the variables are loaded from the player's persistent data under KEY
            // and attached on first use, whereas the mod attaches them through a capability
            // provider that Forge saves with the entity's capability data.
            vars.readNBT(player.getPersistentData().m_128469_(KEY));
            player.attachCapability(PLAYER_VARIABLES_CAPABILITY, vars);
        }
        return vars;
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof Player player) of(player);
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        PlayerVariables vars = of(player);
        // A new player is given a cursed technique.
        if (vars.PlayerCurseTechnique == 0) TechniqueChangerProcedure.give(player, vars);
        vars.syncPlayerVariables(player);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        of(event.getEntity()).save(event.getEntity());
    }

    @SubscribeEvent
    public static void clonePlayer(PlayerEvent.Clone event) {
        PlayerVariables clone = new PlayerVariables();
        clone.readNBT(of(event.getOriginal()).writeNBT());
        event.getEntity().attachCapability(PLAYER_VARIABLES_CAPABILITY, clone);
        clone.save(event.getEntity());
    }

    public static class PlayerVariables {
        public double PlayerCurseTechnique = 0;
        public double PlayerCurseTechnique2 = 0;
        public double PlayerCursePower = 0;
        public double PlayerCursePowerMAX = 0;
        public double PlayerCursePowerFormer = 0;
        public double PlayerLevel = 0;
        public double PlayerSelectCurseTechnique = 0;
        public String PlayerSelectCurseTechniqueName = "";
        public double PlayerSelectCurseTechniqueCost = 0;
        public double PlayerSelectCurseTechniqueCostOrgin = 0;
        public boolean PhysicalAttack = true;
        public boolean PassiveTechnique = false;
        public boolean noChangeTechnique = false;
        public boolean PlayerFlag_A = false;

        /** Saves the variables with the player and sends them to its client. */
        public void syncPlayerVariables(Entity entity) {
            if (!(entity instanceof ServerPlayer player)) return;
            save(player);
            JujutsucraftMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player), new PlayerVariablesSyncMessage(writeNBT()));
        }

        void save(Entity entity) {
            entity.getPersistentData().m_128365_(KEY, writeNBT());
        }

        public CompoundTag writeNBT() {
            CompoundTag tag = new CompoundTag();
            try {
                for (Field f : FIELDS) {
                    if (f.getType() == double.class) tag.m_128347_(f.getName(), f.getDouble(this));
                    else if (f.getType() == boolean.class) tag.m_128379_(f.getName(), f.getBoolean(this));
                    else tag.m_128359_(f.getName(), (String) f.get(this));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return tag;
        }

        public void readNBT(CompoundTag tag) {
            try {
                for (Field f : FIELDS) {
                    if (!tag.m_128441_(f.getName())) continue;
                    if (f.getType() == double.class) f.setDouble(this, tag.m_128459_(f.getName()));
                    else if (f.getType() == boolean.class) f.setBoolean(this, tag.m_128471_(f.getName()));
                    else f.set(this, tag.m_128461_(f.getName()));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Carries a player's variables to its client. */
    public static class PlayerVariablesSyncMessage {
        private final CompoundTag data;

        public PlayerVariablesSyncMessage(CompoundTag data) {
            this.data = data;
        }

        public PlayerVariablesSyncMessage(FriendlyByteBuf buf) {
            this(buf.m_130260_());
        }

        public void encode(FriendlyByteBuf buf) {
            buf.m_130079_(data);
        }

        public void handle(Supplier<NetworkEvent.Context> context) {
            // The stub reads the data into the client player's variables at once, on the thread
            // that handles the packet, whereas the mod's handler queues this with enqueueWork to
            // run on the main thread and first checks that it is on the client side.
            Player player = Minecraft.m_91087_().f_91074_;
            if (player != null) of(player).readNBT(data);
            context.get().setPacketHandled(true);
        }
    }
}
