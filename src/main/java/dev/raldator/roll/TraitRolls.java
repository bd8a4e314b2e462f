/*
 * Runs each player's trait roll as a small state machine kept in the player's persistent data
 * under the "jt_roll_" keys. prepare draws a mask with RollSelection and marks it pending, start
 * sends it to the client once, acknowledge records the client's confirmation for the matching
 * token, and the tick handler calls finish once the spin time has passed. finish writes the traits
 * and reports them. The login, clone and respawn handlers clear "started" so a pending roll is
 * sent again to the current entity.
 */
package dev.raldator.roll;

import dev.raldator.CustomTrait;
import dev.raldator.ServerEvents;
import dev.raldator.Trait;
import dev.raldator.TraitData;
import dev.raldator.TraitStore;
import dev.raldator.TraitSync;
import dev.raldator.compat.AlmCompat;
import dev.raldator.fix.TraitAuthority;

import java.util.Random;
import java.util.UUID;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles trait rolls for everyone: draws the result, asks the client to show
 * the spin and applies the traits once it is confirmed or times out.
 */
@Mod.EventBusSubscriber(modid = "raldator")
public final class TraitRolls {

    /**
     * This one generator supplies both the per-trait uniform draws and the shuffle used to trim
     * results to the limit.
     */
    private static final Random RANDOM = new Random();
    /**
     * clone copies every key that starts with this prefix.
     */
    private static final String P = "jt_roll_";

    public static void beforeChanger(Entity entity) {
        // Clears any pending roll and the current traits, then sets the changer flag so that
        // afterChanger, called each tick, rolls again later.
        if (entity instanceof ServerPlayer p) {
            cancel(p);
            TraitAuthority.initialize(p);
            resetTraits(p);
            p.getPersistentData().m_128379_("jt_roll_changer", true);
        }
    }

    public static void afterChanger(Entity entity) {
        if (entity instanceof ServerPlayer p && p.getPersistentData().m_128471_("jt_roll_changer")) {
            JujutsucraftModVariables.PlayerVariables v = p.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null);
            // Waits until the technique value is nonzero. The flag is cleared before prepare so
            // this roll happens only once.
            if (v != null && v.PlayerCurseTechnique != 0) {
                p.getPersistentData().m_128379_("jt_roll_changer", false);
                prepare(p, false);
                start(p);
            }
        }
    }

    public static void cancel(ServerPlayer p) {
        CompoundTag data = p.getPersistentData();
        // Clearing pending makes finish, tick and acknowledge ignore the old roll.
        data.m_128379_(P + "pending", false);
        data.m_128379_(P + "started", false);
        data.m_128379_("jt_spin_pending", false);

        if (data.m_128441_(P + "token")) {
            // Re-sends the stored token with an empty mask and the alm flag false.
            SpinNet.send(p, data.m_128461_(P + "token"), "", false);
        }
    }

    /**
     * A technique has just been awarded: clears the current traits and draws
     * a new pending roll.
     */
    public static String prepare(ServerPlayer p, boolean alm) {
        // Cancelling first sends the empty Begin under the previous token before a new token
        // replaces it.
        cancel(p);
        TraitStore.ensureLoaded(p.m_20194_());
        TraitAuthority.initialize(p);
        resetTraits(p);

        // Without the jujutsualm mod, every trait's spin chance is computed with fallback 1.
        double fallback = 1;

        // When jujutsualm is loaded, the fallback comes from AlmCompat instead of 1.
        if (ModList.get().isLoaded("jujutsualm")) {
            fallback = AlmCompat.sixEyesChancePercent();
        }

        Trait[] traits = Trait.values();
        double[] weights = new double[traits.length];
        for (Trait trait : traits) {
            // Indexing by ordinal makes character i of the mask match Trait.values()[i], which
            // finish relies on.
            weights[trait.ordinal()] = CustomTrait.spinChance(trait, fallback);
        }

        String bits = RollSelection.select(weights,
                RollSettings.get(p.m_20194_()).limit, RANDOM::nextDouble, RANDOM);

        CompoundTag data = p.getPersistentData();
        data.m_128359_(P + "bits", bits);
        // A fresh token for each roll makes a Done for an older spin fail the equals check in
        // acknowledge.
        data.m_128359_(P + "token", UUID.randomUUID().toString());
        data.m_128379_(P + "pending", true);
        data.m_128379_(P + "alm", alm);
        data.m_128379_(P + "started", false);
        data.m_128379_(P + "ack", false);
        // Before start runs, tick measures from this time and forces a start after 1200 ticks.
        data.m_128356_(P + "time", p.m_9236_().m_46467_());

        ServerEvents.acknowledgeTechnique(p);
        TraitSync.broadcast(p);

        return bits;
    }

    private static void resetTraits(ServerPlayer p) {
        TraitStore.ensureLoaded(p.m_20194_());
        TraitStore store = TraitStore.data(p.m_20194_());
        String id = p.m_20148_().toString();
        boolean changed = false;

        for (Trait trait : Trait.values()) {
            // Removes the player from each trait's suspended set and turns the trait off. The
            // store is marked dirty only if a removal actually happened.
            changed |= store.suspended.get(trait.ordinal()).remove(id);
            TraitData.set(p, trait, false);
        }

        if (changed) {
            store.m_77762_();
        }
    }

    /** Asks the client to spin, once per pending roll. */
    public static void start(ServerPlayer p) {
        CompoundTag data = p.getPersistentData();

        // Does nothing unless a roll is pending and has not yet been sent.
        if (!data.m_128471_(P + "pending") || data.m_128471_(P + "started")) {
            return;
        }

        data.m_128379_(P + "started", true);
        // Resets the clock so the spin wait in tick is measured from the moment of sending.
        data.m_128356_(P + "time", p.m_9236_().m_46467_());

        send(p);
    }

    private static void send(ServerPlayer p) {
        CompoundTag data = p.getPersistentData();
        SpinNet.send(p, data.m_128461_(P + "token"), data.m_128461_(P + "bits"), data.m_128471_(P + "alm"));
    }

    public static void acknowledge(ServerPlayer p, String token) {
        if (p == null) {
            return;
        }

        CompoundTag data = p.getPersistentData();
        // Only a confirmation carrying the current token for a started, pending roll counts. This
        // only sets ack, and tick applies the result afterwards.
        if (data.m_128471_(P + "pending") && data.m_128471_(P + "started") && data.m_128461_(P + "token").equals(token)) {
            data.m_128379_(P + "ack", true);
        }
    }

    /**
     * Counts the awarded traits, which sets the spin length in tick.
     */
    private static int count(String bits) {
        int out = 0;
        for (int i = 0; i < bits.length(); i++) {
            if (bits.charAt(i) == '1') {
                out++;
            }
        }
        return out;
    }

    /** Applies a pending roll and reports the received traits. */
    public static void finish(ServerPlayer p) {
        CompoundTag data = p.getPersistentData();
        if (!data.m_128471_(P + "pending")) {
            return;
        }

        String bits = data.m_128461_(P + "bits");
        // Clearing pending first makes any repeated call return early.
        data.m_128379_(P + "pending", false);
        data.m_128379_("jt_spin_pending", false);

        for (Trait trait : Trait.values()) {
            // Characters beyond the mask's length count as false, so mask "10" with 3 traits
            // leaves trait 2 off.
            TraitData.set(p, trait, trait.ordinal() < bits.length() && bits.charAt(trait.ordinal()) == '1');
        }

        CustomTrait.drain(p);
        TraitSync.broadcast(p);

        // With alm, the result goes to AlmCompat, and otherwise it is sent to the player as a chat
        // line.
        if (data.m_128471_(P + "alm")) {
            AlmCompat.revealed(p, TraitData.bits(p));
        } else {
            p.m_213846_(Component.m_237113_("§dTraits received: §a" + TraitAuthority.names(TraitData.bits(p))));
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END || !(ev.player instanceof ServerPlayer p)) {
            return;
        }

        // Polls the changer flag on every tick, even when no roll is pending.
        afterChanger(p);
        CompoundTag data = p.getPersistentData();

        if (!data.m_128471_(P + "pending")) {
            return;
        }

        // Elapsed time turns negative if the world clock goes backwards.
        long elapsed = p.m_9236_().m_46467_() - data.m_128454_(P + "time");

        if (!data.m_128471_(P + "started")) {
            // Starts an unsent roll after 60 * 20 = 1200 ticks, or at once if the clock went back.
            if (elapsed >= 60 * 20 || elapsed < 0) {
                start(p);
            }

            return;
        }

        // Allows 112 ticks per awarded trait, so 3 traits give 336.
        long spin = count(data.m_128461_(P + "bits")) * 112L;

        // Without a client acknowledgement, apply the result after a fixed extra wait.
        if ((data.m_128471_(P + "ack") && elapsed >= spin) || elapsed >= spin + 2400L) {
            // With 3 traits, a confirmed roll finishes once 336 ticks have passed, and an
            // unconfirmed one at 2736. With no traits and a confirmation, it finishes on the next
            // tick.
            finish(p);
        }
    }

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent ev) {
        if (ev.getEntity() instanceof ServerPlayer p && p.getPersistentData().m_128471_(P + "pending")) {
            // Clearing started lets start send Begin to the new connection.
            p.getPersistentData().m_128379_(P + "started", false);
            start(p);
        }
    }

    // When entities are swapped, keep an exact copy of the pending state and
    // allow waiting for a fresh confirmation on the new entity.
    @SubscribeEvent
    public static void clone(PlayerEvent.Clone ev) {
        CompoundTag old = ev.getOriginal().getPersistentData();
        CompoundTag now = ev.getEntity().getPersistentData();

        for (String key : old.m_128431_()) {
            // Besides the prefixed keys, only "jt_alm_result..." keys, "jt_spin_six" and
            // "jt_spin_kind" are carried over.
            if (key.startsWith(P) || key.startsWith("jt_alm_result") || key.equals("jt_spin_six") || key.equals("jt_spin_kind")) {
                now.m_128365_(key, old.m_128423_(key).m_6426_());
            }
        }

        if (ev.getEntity() instanceof ServerPlayer fresh && now.m_128471_(P + "pending")) {
            // The new entity's client has not been shown the spin, so started and ack are reset;
            // respawn then sends Begin again and the roll waits for a fresh confirmation.
            now.m_128379_(P + "started", false);
            now.m_128379_(P + "ack", false);
        }
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent ev) {
        if (ev.getEntity() instanceof ServerPlayer p) {
            // start does nothing unless a roll is pending and clone reset started.
            start(p);
        }
    }

}
