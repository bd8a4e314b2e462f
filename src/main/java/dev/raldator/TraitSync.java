/*
 * Keeps each server player's trait bits current on clients by calling ServerFixNet.sync. A
 * broadcast records the bits it sent in the player's persistent data. The end-of-tick check
 * resends when the current bits differ from that record, or every 100 ticks. Login, respawn and
 * dimension change force a broadcast, and when one player starts tracking another, only the
 * watcher is sent the target's state.
 */
package dev.raldator;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "raldator", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TraitSync {

    public static void broadcast(ServerPlayer player) {
        ServerFixNet.sync(player, null);
        // Recorded after the sync, so the next tick compares against what was last sent.
        player.getPersistentData().m_128359_("jt_sent_bits", TraitData.bits(player));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer sp)) {
            return;
        }
        String now = TraitData.bits(sp);
        CompoundTag data = sp.getPersistentData();
        // The 100-tick repeat resends even unchanged bits: with f_19797_ at 300 the check fires,
        // and at 301 it does not.
        if (!now.equals(data.m_128461_("jt_sent_bits")) || sp.f_19797_ % 100 == 0) {
            broadcast(sp);
        }
    }

    @SubscribeEvent
    public static void tracking(PlayerEvent.StartTracking event) {
        Player watcher = event.getEntity();
        if (watcher instanceof ServerPlayer sw) {
            Entity target = event.getTarget();
            if (target instanceof ServerPlayer st) {
                ServerFixNet.sync(st, sw);
            }
        }
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            broadcast(sp);
        }
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            broadcast(sp);
        }
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            broadcast(sp);
        }
    }
}
