package dev.raldator.compat;

import com.jujutsualm.config.JujutsuAlmConfig;
import com.jujutsualm.data.CursedTechnique;

import dev.raldator.ServerEvents;
import dev.raldator.fix.TraitAuthority;
import dev.raldator.roll.TraitRolls;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * The boundary between RaldaTor and Add-On Manager's cursed-technique spin.
 */
public final class AlmCompat {

    /** A spin started: reset the trait state and mark the spin as fresh. */
    public static void beginSpin(ServerPlayer player) {
        // Plain spins are recorded with kind "Regular".
        beginSpin(player, "Regular");
    }

    public static void beginSpin(ServerPlayer player, String kind) {
        // Trait state is reset before the fresh mark is set.
        TraitAuthority.initialize(player);
        player.getPersistentData().m_128379_("jt_alm_fresh", true);
        player.getPersistentData().m_128359_("jt_spin_kind", kind);
    }

    /** Clears the fresh-spin mark. */
    public static void endSpin(ServerPlayer player) {
        player.getPersistentData().m_128379_("jt_alm_fresh", false);
    }

    /** ALM has applied a technique. For a fresh spin, prepare the trait roll and mark it pending. */
    public static void onSpinApplied(ServerPlayer player, int techniqueId) {
        onSpinApplied(player, techniqueId, false);
    }

    public static void onSpinApplied(ServerPlayer player, int techniqueId, boolean sixEyes) {
        CompoundTag data = player.getPersistentData();
        // Only a fresh spin rolls traits; any other technique change is merely acknowledged.
        if (!data.m_128471_("jt_alm_fresh")) {
            // Not from a fresh spin: only acknowledge the technique, without a roll.
            ServerEvents.acknowledgeTechnique(player);
            return;
        }
        // The mark is cleared first, so a repeat apply for the same spin takes the acknowledge
        // path.
        endSpin(player);
        data.m_128359_("jt_alm_result_bits", TraitRolls.prepare(player, true));
        data.m_128405_("jt_alm_result_id", techniqueId);
        // Kept as the six-eyes flag that finish() and revealed() check.
        data.m_128379_("jt_spin_six", sixEyes);
        data.m_128379_("jt_spin_pending", true);
        data.m_128356_("jt_spin_time", player.m_9236_().m_46467_());
    }

    public static void finish(ServerPlayer player, int techniqueId, boolean sixEyes) {
        if (player == null) return;
        CompoundTag data = player.getPersistentData();
        // The roll starts only while pending, and only when the id and six flag match the values
        // stored by onSpinApplied. Other calls are ignored, and pending is not cleared here.
        if (!data.m_128471_("jt_spin_pending") || techniqueId != data.m_128451_("jt_alm_result_id")
            || sixEyes != data.m_128471_("jt_spin_six")) return;
        TraitRolls.start(player);
    }

    /** ALM's spin screen reached its reveal: record the spin in ALM's history and announce it. */
    public static void revealed(ServerPlayer player, String rolled) {
        // On modern ALM the whole reveal is handled there.
        if (AlmHooks.modern()) { AlmModernCompat.revealed(player, rolled); return; }
        CompoundTag data = player.getPersistentData();
        int id = data.m_128451_("jt_alm_result_id");
        boolean six = data.m_128471_("jt_spin_six");
        CursedTechnique technique = CursedTechnique.getByTechniqueId(id);
        // A missing technique falls back to "Technique <id>" and rarity "Unknown".
        String name = technique == null ? "Technique " + id : technique.getDisplayName();
        String rarity = technique == null ? "Unknown" : technique.getRarity().getDisplayName();
        String traits = TraitAuthority.names(rolled);
        // Overwrites the bits stored by onSpinApplied with the revealed roll.
        data.m_128359_("jt_alm_result_bits", rolled);
        AlmLegacyHistory.recordSpin(player.m_20148_().toString(), player.m_7755_().getString(),
            id, name + " [Traits: " + traits + "]", rarity, six, data.m_128461_("jt_spin_kind"));
        for (String line : new String[]{
            "§6=============================", "§dCURSED TECHNIQUE OBTAINED",
            "§fYou have awakened: §b" + name, "§7Rarity: §e" + rarity,
            "§fTraits received: §a" + traits }) player.m_213846_(Component.m_237113_(line));
        if (six) player.m_213846_(Component.m_237113_("§bSIX EYES AWAKENED"));
        player.m_213846_(Component.m_237113_("§6============================="));
    }

    public static double sixEyesChancePercent() {
        if (AlmHooks.modern()) return AlmModernCompat.sixEyesChance();
        return JujutsuAlmConfig.SIX_EYES_CHANCE.get();
    }
}
