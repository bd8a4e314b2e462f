package com.obsadex.mollyanna;

import com.obsadex.mollyanna.defense.DodgeRules;
import com.obsadex.mollyanna.defense.DodgeSystem;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server answers to a player's dodge panel.
 */
public final class Mollyanna {
    private Mollyanna() {}

    /**
     * Moves track t by a ranks. It is accepted only when price equals what the change costs now
     * (the difference of DodgeRules.allocated) and the new ranks fit the capacity; a of 0 with price
     * 0 only asks for the state. Either way the player gets the state back as the answer to request
     * sequence. E.g. ranks {4,0,0,0} and a = 1 on track 0 cost 2.
     */
    public static void dodgeQuery(ServerPlayer p, int t, int a, int sequence, int price) {
        DodgeSystem.State s = DodgeSystem.state(p);
        int[] ranks = DodgeSystem.ranks(p);
        boolean accepted = false;
        if (t >= 0 && t < DodgeRules.TRACKS) {
            int[] next = ranks.clone();
            next[t] += a;
            accepted = DodgeRules.valid(next, DodgeSystem.capacity(p))
                    && price == DodgeRules.allocated(next) - DodgeRules.allocated(ranks);
            if (accepted && a != 0) {
                CompoundTag data = DodgeSystem.data(p);
                data.m_128385_("ranks", next);
                // The revision tells clients the ranks changed.
                data.m_128405_("revision", data.m_128451_("revision") + 1);
                s.stats = DodgeSystem.stats(p);
            }
        }
        DodgeSystem.sync(p, s, sequence, accepted);
    }
}
