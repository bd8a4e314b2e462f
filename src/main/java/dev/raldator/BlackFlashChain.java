/*
 * begin() stores the attacker and a fresh attempt on the calling thread. During that swing,
 * forced() decides once whether the swing continues the chain. landed() then writes the new stage
 * and hit time into the player's NBT and grants Blessed at the goal, and end() clears the thread's
 * state. tick() runs between swings: it signals when the window opens and breaks chains whose
 * window has passed. The timing window shrinks as the stage grows.
 */
package dev.raldator;

import dev.raldator.fix.TraitAuthority;

import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Consecutive Black Flashes inside narrowing windows build a chain: at {@code chainHits}
 * in a row the player is Blessed.
 */
public final class BlackFlashChain {

    /**
     * Chain stage, stored as a double in persistent data.
     */
    private static final String CHAIN = "jt_bf_chain";
    /**
     * Level time of the last Black Flash that landed, in the same unit as now().
     */
    private static final String LAST = "jt_bf_last";
    /** Hits this soon after the last Black Flash count as the same swing. */
    private static final int SAME_SWING_GRACE = 3;

    /**
     * Valid only between begin() and end() on the same thread.
     */
    private static final ThreadLocal<ServerPlayer> ATTACKER = new ThreadLocal<>();
    /**
     * Index 0 says whether this swing has been decided, and index 1 holds the result.
     */
    private static final ThreadLocal<boolean[]> ATTEMPT = ThreadLocal.withInitial(() -> new boolean[]{false, false});

    private BlackFlashChain() {}

    /** Remember who is swinging and clear this swing's chain attempt. */
    public static void begin(Entity attacker) {
        ATTACKER.set(attacker instanceof ServerPlayer sp ? sp : null);
        boolean[] a = ATTEMPT.get();
        a[0] = false;
        a[1] = false;
    }
    public static void end() {
        ATTACKER.remove();
        boolean[] a = ATTEMPT.get();
        a[0] = false;
        a[1] = false;
    }

    /**
     * Whether this swing continues the chain. It is decided once per swing and the
     * same result is used by {@link #landed()}.
     */
    public static boolean forced() {
        ServerPlayer p = ATTACKER.get();
        if (p == null || !TraitConfig.chainEnabled()) return false;
        boolean[] a = ATTEMPT.get();
        if (!a[0]) {
            a[0] = true;
            // attempt() can break the chain and send a message, so its result is cached to keep
            // later calls in the same swing from running it again.
            a[1] = attempt(p);
        }
        return a[1];
    }

    private static boolean attempt(ServerPlayer p) {
        CompoundTag tag = p.getPersistentData();
        int chain = (int) tag.m_128459_(CHAIN);
        if (chain <= 0) return false;
        long gap = now(p) - (long) tag.m_128459_(LAST);
        // A gap of 3 or less neither continues nor breaks the chain.
        if (gap <= SAME_SWING_GRACE) return false;
        int start = TraitConfig.chainOpen();
        if (gap < start) {
            breakChain(p, "too early");
            return false;
        }
        // With chainOpen 10, chainStart 6, chainStep 2 and chainMin 2, a chain at stage 2 has a
        // window of 4, so gaps from 10 to 14 continue it.
        if (gap <= start + window(chain)) return true;
        breakChain(p, "too late");
        return false;
    }
    public static void landed() {
        // The cooldown reset is marked before the enabled check, so it also happens while chaining
        // is off.
        BlackFlashCooldownReset.landed(ATTACKER.get());
        ServerPlayer p = ATTACKER.get();
        if (p == null || !TraitConfig.chainEnabled()) return;
        CompoundTag tag = p.getPersistentData();
        int chain = (int) tag.m_128459_(CHAIN);
        // The chain grows only if this swing's attempt succeeded, so stage 3 goes to 4; any other
        // landing restarts it at 1.
        int stage = ATTEMPT.get()[1] && chain > 0 ? chain + 1 : 1;
        tag.m_128347_(CHAIN, stage);
        tag.m_128347_(LAST, (double) now(p));
        int start = TraitConfig.chainOpen();
        int window = window(stage);
        p.m_5661_(Component.m_237113_("§e⚡ BLACK FLASH §fx" + stage + " §7- hit again in "
                + start + " ticks, window " + window + " tick" + (window == 1 ? "" : "s")), true);
        int goal = TraitConfig.chainHits();
        // Skipped while the player already has Blessed, so reaching or passing the goal again
        // grants nothing new.
        if (stage >= goal && !TraitData.has(p, Trait.BLESSED)) {
            TraitAuthority.chainGrant(p, Trait.BLESSED, true);
            TraitData.grantEffect(p, Trait.BLESSED, true);
            p.m_5661_(Component.m_237113_("§6§l⚡ " + goal + " BLACK FLASHES IN A ROW! §r§eYou were blessed by the sparks of black."), false);
        }
    }


    public static void tick(ServerPlayer p) {
        CompoundTag tag = p.getPersistentData();
        int chain = (int) tag.m_128459_(CHAIN);
        if (chain <= 0) return;
        // A disabled switch or a false m_6084_() zeroes the chain without any message.
        if (!TraitConfig.chainEnabled() || !p.m_6084_()) {
            tag.m_128347_(CHAIN, 0);
            return;
        }
        long gap = now(p) - (long) tag.m_128459_(LAST);
        int start = TraitConfig.chainOpen();
        // The cue fires only on the exact tick the window opens, and the chain breaks once the gap
        // passes start plus the window.
        if (gap == start) cue(p);
        else if (gap > start + window(chain)) breakChain(p, "window missed");
    }

    /**
     * Signals that the chain window has opened: on-screen text, the Black Flash
     * spark and a chime.
     */
    private static void cue(ServerPlayer p) {
        p.m_5661_(Component.m_237113_("§a§l>> NOW <<"), true);
        if (p.m_9236_() instanceof ServerLevel level) {


            level.m_8767_(JujutsucraftModParticleTypes.PARTICLE_BLACK_FLASH_1.get(),
                    p.m_20185_(), p.m_20186_() + p.m_20206_() * 0.6, p.m_20189_(), 1, 0, 0, 0, 0);
            SoundEvent chime = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("minecraft:block.note_block.chime"));
            if (chime != null) level.m_5594_(null, BlockPos.m_274561_(p.m_20185_(), p.m_20186_(), p.m_20189_()),
                    chime, SoundSource.PLAYERS, 0.8f, 2f);
        }
    }

    private static void breakChain(ServerPlayer p, String why) {
        CompoundTag tag = p.getPersistentData();
        int chain = (int) tag.m_128459_(CHAIN);
        tag.m_128347_(CHAIN, 0);
        // The reached stage is shown only for chains of 2 or more.
        if (chain >= 2) p.m_5661_(Component.m_237113_("§cChain lost (" + why + ") §7- reached x" + chain), true);
        else p.m_5661_(Component.m_237113_("§7Chain lost (" + why + ")"), true);
    }
    public static int window(int stage) {
        // With chainStart 6, chainStep 2 and chainMin 2, stage 1 gives 6, stage 3 gives 2, and
        // stage 5 would give -2 but is floored at 2.
        return Math.max(TraitConfig.chainMin(), TraitConfig.chainStart() - (stage - 1) * TraitConfig.chainStep());
    }

    private static long now(ServerPlayer p) {
        return p.m_9236_().m_46467_();
    }
}
