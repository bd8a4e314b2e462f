/*
 * Records a pending cooldown reset in the player's persistent data when a Black Flash lands: a
 * flag, the level time and the current "skill" value. At the end of each server player tick, the
 * work is handed to StatFix.finishBlackFlash, which handles the pending state.
 */
package dev.raldator;

import dev.raldator.fix.StatFix;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "raldator", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BlackFlashCooldownReset {
    private static final String PENDING = "jt_bf_reset_pending";
    private static final String TICK = "jt_bf_reset_tick";
    private static final String SKILL = "jt_bf_reset_skill";

    private BlackFlashCooldownReset() {}

    /** Marks a pending reset, recording the current tick and skill. */
    public static void landed(ServerPlayer p) {
        // Returns for a null attacker, which is what landed() passes when no server player began
        // the swing, or when m_5776_() is true.
        if (p == null || p.m_9236_().m_5776_()) return;
        CompoundTag tag = p.getPersistentData();
        tag.m_128379_(PENDING, true);
        tag.m_128356_(TICK, p.m_9236_().m_46467_());
        tag.m_128347_(SKILL, tag.m_128459_("skill"));
    }

    /**
     * Lowest priority, so this runs after the other handlers of the same tick event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer p)) return;
        finish(p);
    }

    /** Runs at the end of each server player tick. */
    public static void finish(ServerPlayer p) {
        StatFix.finishBlackFlash(p);
    }
}
