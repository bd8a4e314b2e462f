package dev.raldator.compat;

import com.google.gson.Gson;
import com.jujutsualm.data.CTEntry;
import com.jujutsualm.data.CTRegistry;
import com.jujutsualm.data.SpinSettings;
import com.jujutsualm.data.SpinTraits;
import com.jujutsualm.network.CTSpinHistory;

import dev.raldator.Trait;
import dev.raldator.TraitData;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Random;

import net.minecraft.advancements.Advancement;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

/** The only RaldaTor class allowed to reference ALM's modern SpinTraits API. */
public final class AlmModernCompat {
    private static final Gson JSON = new Gson();

    /** Whether the advancement id is one of RaldaTor's own trait advancements. */
    public static boolean ownsAdvancement(String rawId) {
        // Ids without the prefix are rejected before the per-trait comparison.
        if (rawId == null || !rawId.startsWith("raldator:")) return false;
        for (Trait trait : Trait.values())
            if (rawId.equals("raldator:" + trait.id)) return true;
        return false;
    }

    /** A trait backed only by Jujutsu Traits advancements, with no items. */
    public static boolean nativeOnly(SpinSettings.Trait trait) {
        // A trait with no advancements is never native-only, even without items.
        return trait.items.isEmpty() && !trait.advancements.isEmpty()
            && trait.advancements.stream().allMatch(AlmModernCompat::ownsAdvancement);
    }

    /** ALM's roll, except that traits backed only by Jujutsu Traits never hit. */
    public static boolean nativeRoll(SpinSettings.Trait trait, int guaranteed, Random random) {
        // ALM's roll runs first either way, so its random draws are consumed as usual.
        return trait.roll(guaranteed, random) && !nativeOnly(trait);
    }

    /** Lets ALM grant ordinary advancements, but never a Jujutsu Traits advancement. */
    public static boolean awardNative(PlayerAdvancements advancements,
            Advancement advancement, String criterion) {
        // A null advancement is passed through to the call unchanged.
        return advancement != null && ownsAdvancement(advancement.m_138327_().toString())
            ? false : advancements.m_135988_(advancement, criterion);
    }

    /** ALM applied a technique: start a spin and record it. */
    public static void applied(ServerPlayer player, int techniqueId, boolean success) {
        // beginSpin sets the fresh mark, so onSpinApplied always prepares a roll here. success is
        // stored as the six-eyes flag.
        AlmCompat.beginSpin(player);
        AlmCompat.onSpinApplied(player, techniqueId, success);
    }

    /** Stores ALM's native result when it belongs to the pending roll. */
    public static void capture(ServerPlayer player, CTEntry technique, SpinTraits.Result result, String kind) {
        // Checks jt_roll_pending, and ignores results for any other technique.
        if (!matches(player, technique.getTechniqueId())) return;
        CompoundTag data = player.getPersistentData();
        data.m_128359_("jt_alm_result_name", technique.getDisplayName());
        data.m_128359_("jt_alm_result_rarity", technique.getRarity());
        data.m_128359_("jt_alm_result_native", JSON.toJson(result.traits()));
        data.m_128359_("jt_spin_kind", kind);
        data.m_128405_("jt_alm_result_id", technique.getTechniqueId());
        // Replaces the six-eyes flag with ALM's own result.
        data.m_128379_("jt_spin_six", result.sixEyes());
    }

    public static boolean matches(ServerPlayer player, int techniqueId) {
        CompoundTag data = player.getPersistentData();
        return data.m_128471_("jt_roll_pending") && data.m_128451_("jt_alm_result_id") == techniqueId;
    }

    public static double sixEyesChance() { return CTRegistry.getSpinSettings().getSixEyesChance(); }

    /** ALM's spin screen reached its reveal: merge the native and owned traits, record the spin
     *  in ALM's history and announce it. */
    public static void revealed(ServerPlayer player, String rolled) {
        CompoundTag data = player.getPersistentData();
        // Insertion order with no duplicates: ALM's native names first, then owned traits.
        LinkedHashSet<String> names = new LinkedHashSet<>();
        String json = data.m_128461_("jt_alm_result_native");
        // A blank or null JSON result adds no native names.
        if (!json.isBlank()) {
            String[] nativeTraits = JSON.fromJson(json, String[].class);
            if (nativeTraits != null) for (String trait : nativeTraits)
                if (trait != null && !trait.isBlank()) names.add(trait);
        }
        // Owned traits are read from the player's current trait data.
        for (Trait trait : Trait.values()) if (TraitData.has(player, trait)) names.add(trait.display);
        String technique = data.m_128461_("jt_alm_result_name");
        // An absent name or rarity falls back to "Technique <id>" or "Unknown".
        if (technique.isEmpty()) technique = "Technique " + data.m_128451_("jt_alm_result_id");
        String rarity = data.m_128461_("jt_alm_result_rarity");
        if (rarity.isEmpty()) rarity = "Unknown";
        CTSpinHistory.recordSpin(player.m_20148_().toString(), player.m_7755_().getString(),
            data.m_128451_("jt_alm_result_id"), technique, rarity, data.m_128471_("jt_spin_six"),
            data.m_128461_("jt_spin_kind"), new ArrayList<>(names));
        for (String line : new String[]{
            "§6=============================", "§dCURSED TECHNIQUE OBTAINED",
            "§fYou have awakened: §b" + technique, "§7Rarity: §e" + rarity,
            "§fTraits received: §a" + (names.isEmpty() ? "None" : String.join(", ", names)) }) {
            player.m_213846_(Component.m_237113_(line));
        }
        if (data.m_128471_("jt_spin_six")) player.m_213846_(Component.m_237113_("§bSIX EYES AWAKENED"));
        player.m_213846_(Component.m_237113_("§6============================="));
    }
}
