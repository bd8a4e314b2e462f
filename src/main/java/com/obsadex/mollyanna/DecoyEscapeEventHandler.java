package com.obsadex.mollyanna;

import com.obsadex.mollyanna.defense.DodgeSystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Backstep decoys. When one comes due, the decoy appears where the player stands: every mob within
 * 32 blocks that was hunting him loses him, and a burst marks the spot.
 */
@Mod.EventBusSubscriber(modid = "mollyanna")
public final class DecoyEscapeEventHandler {
    /**
     * A decoy overdue by more than this many ticks (its player was away) is dropped unplayed.
     */
    private static final long STALE = 20;
    private record Pending(UUID player, long tick) {}
    /** Touched only on the server thread. */
    private static final List<Pending> PENDING = new ArrayList<>();

    private DecoyEscapeEventHandler() {}

    /**
     * tick is on DodgeSystem.now's clock, overworld game time.
     */
    public static void scheduleBackstepSpawn(UUID playerId, long tick) { PENDING.add(new Pending(playerId, tick)); }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer p) || PENDING.isEmpty()) return;
        long now = DodgeSystem.now(p);
        for (Iterator<Pending> it = PENDING.iterator(); it.hasNext(); ) {
            Pending d = it.next();
            boolean mine = d.player().equals(p.m_20148_()), fresh = now - d.tick() <= STALE;
            // Another player's due decoy waits for that player's own tick.
            if (now < d.tick() || !mine && fresh) continue;
            it.remove();
            if (mine && fresh) escape(p);
        }
    }

    private static void escape(ServerPlayer p) {
        if (!(p.m_9236_() instanceof ServerLevel level)) return;
        for (Mob mob : level.m_45976_(Mob.class, p.m_20191_().m_82400_(32.0))) {
            if (mob.m_5448_() != p) continue;
            mob.m_6710_(null);
            mob.m_21573_().m_26573_();
        }
        level.m_8767_(ParticleTypes.f_123751_, p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 12, 0.35, 0.5, 0.35, 0.02);
    }
}
