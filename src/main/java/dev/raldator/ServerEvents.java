package dev.raldator;

import dev.raldator.fix.StatFix;
import dev.raldator.fix.TraitAuthority;
import dev.raldator.roll.TraitRolls;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/**
 * The server player's tick, login, respawn and clone: new techniques start a trait roll, and the
 * trait stats (cursed energy, technique and RCT speed, night vision, Black Flash chain) are kept
 * applied. NpcTraits.update does the same for mobs.
 */
@Mod.EventBusSubscriber(modid = "raldator", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ServerEvents {

    /** The technique pair last seen, e.g. "3:12"; read by ShikigamiRerollMixin and TraitAdmin. */
    private static final String LAST_CT = "jt_last_ct";
    /** Set by WhenRespawnMixin when the respawn rerolls the technique. */
    private static final String REROLL = "jt_reroll";

    private ServerEvents() {}

    private static String pair(JujutsucraftModVariables.PlayerVariables v) {
        return (long) v.PlayerCurseTechnique + ":" + (long) v.PlayerCurseTechnique2;
    }

    /**
     * A technique pair that differs from the stored one, or a flagged reroll, starts a trait roll.
     * A pair without a technique is only recorded (a flagged reroll then waits for the technique).
     * With ALM its spin hooks roll, so here the change is only acknowledged; during the technique
     * changer TraitRolls.afterChanger rolls instead.
     */
    public static void checkNewTechnique(Player player, JujutsucraftModVariables.PlayerVariables vars, CompoundTag data) {
        if (data.m_128471_("jt_roll_changer")) return;
        boolean reroll = data.m_128471_(REROLL);
        if (!reroll && pair(vars).equals(data.m_128461_(LAST_CT))) return;
        if (ModList.get().isLoaded("jujutsualm")) {
            TraitAuthority.observeTechnique(player, vars, data);
        } else if (vars.PlayerCurseTechnique == 0) {
            if (!reroll) acknowledgeTechnique(player);
        } else if (player instanceof ServerPlayer sp) {
            // prepare acknowledges the pair, so the roll starts once.
            TraitRolls.prepare(sp, false);
            TraitRolls.start(sp);
        }
    }

    /** Records the current technique pair as seen, without a roll, and clears a reroll flag. */
    public static void acknowledgeTechnique(Player player) {
        JujutsucraftModVariables.PlayerVariables v = player
                .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null);
        if (v == null) return;
        CompoundTag data = player.getPersistentData();
        data.m_128359_(LAST_CT, pair(v));
        data.m_128473_(REROLL);
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer p)) return;
        TraitStore.ensureLoaded(p.m_20194_());
        CompoundTag data = p.getPersistentData();
        JujutsucraftModVariables.PlayerVariables v = p
                .getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null);
        if (v != null) {
            checkNewTechnique(p, v, data);
            StatFix.reconcileCursedEnergy(p, v, data);
            StatFix.regenBonus(p, v, data);
        }
        if (p.m_6084_()) {
            // Effects lost to death or milk come back while the trait is held.
            for (Trait t : Trait.values()) if (TraitData.has(p, t)) TraitData.grantEffect(p, t, false);
            Level level = p.m_9236_();
            StatFix.speedBoost(level, p, data);
            StatFix.reverseTechniqueBoost(level, p, data);
            StatFix.nightVision(p, data);
        }
        BlackFlashChain.tick(p);
    }

    /** Advancements outlive the player entity, so they bring back traits the data lost. */
    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent e) {
        TraitAuthority.reconcile(e.getEntity());
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent e) {
        TraitAuthority.reconcile(e.getEntity());
    }

    /**
     * Persistent data does not survive death: the traits, the technique pair, a pending reroll and
     * the raw cursed energy (so the kept maximum is not boosted twice) move to the new entity.
     */
    @SubscribeEvent
    public static void clone(PlayerEvent.Clone e) {
        CompoundTag old = e.getOriginal().getPersistentData();
        CompoundTag now = e.getEntity().getPersistentData();
        for (Trait t : Trait.values()) copy(old, now, t.key);
        for (String key : new String[]{LAST_CT, REROLL, "jt_ce_max", "jt_ce_raw", "jt_ce_known"}) copy(old, now, key);
    }

    /** Keys another handler already set on the new entity are left as they are. */
    private static void copy(CompoundTag from, CompoundTag to, String key) {
        if (from.m_128441_(key) && !to.m_128441_(key)) to.m_128365_(key, from.m_128423_(key).m_6426_());
    }
}
