// Stand-in for the legacy jujutsualm mod's CTSpinHelper: applies a spun technique (returning nothing) and holds each
// player's spin until the client's apply message, which records it in the history and announces it.
package com.jujutsualm.network;

import com.jujutsualm.config.JujutsuAlmConfig;
import com.jujutsualm.data.CTEntry;
import com.jujutsualm.data.CTRegistry;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.KeyChangeTechniqueOnKeyPressedProcedure;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class CTSpinHelper {
    static final Random RANDOM = new Random();
    private static final Map<UUID, Spin> PENDING = new ConcurrentHashMap<>();

    private record Spin(int techniqueId, boolean sixEyes, String spinType) {
    }

    /** A spin's six eyes, at the config's chance. */
    static boolean sixEyes() {
        return RANDOM.nextDouble() * 100.0 < JujutsuAlmConfig.SIX_EYES_CHANCE.get();
    }

    public static void applyCTToPlayer(ServerPlayer player, int techniqueId, boolean sixEyes) {
        JujutsucraftModVariables.PlayerVariables vars = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars == null) return;
        vars.PlayerCurseTechnique = techniqueId;
        vars.PlayerCurseTechnique2 = 0;
        KeyChangeTechniqueOnKeyPressedProcedure.select(vars, 0);
        player.getPersistentData().m_128379_("jujutsualm_six_eyes", sixEyes);
        vars.syncPlayerVariables(player);
    }

    /** After a spin is applied: it waits for the client's apply, and the client's spin screen shows it. */
    static void spun(ServerPlayer player, CTEntry entry, boolean sixEyes, String spinType) {
        PENDING.put(player.m_20148_(), new Spin(entry.getTechniqueId(), sixEyes, spinType));
        AlmNetwork.send(player, new CTSpinResultPacket(entry.getTechniqueId(), sixEyes, List.of()));
    }

    /** The client's apply of its pending spin: recorded in the history and announced. */
    static void applied(ServerPlayer player, int techniqueId, boolean sixEyes) {
        Spin spin = PENDING.get(player.m_20148_());
        if (spin == null || spin.techniqueId() != techniqueId || spin.sixEyes() != sixEyes) return;
        PENDING.remove(player.m_20148_());
        CTEntry entry = CTRegistry.getByTechniqueId(techniqueId);
        String name = entry == null ? "Technique " + techniqueId : entry.getDisplayName();
        String rarity = entry == null ? "Unknown" : entry.getRarity();
        CTSpinHistory.recordSpin(player.m_20148_().toString(), player.m_7755_().getString(), techniqueId, name, rarity, sixEyes, spin.spinType());
        player.m_213846_(Component.m_237113_("§dYou have awakened: §b" + name + " §7(" + rarity + ")"));
        if (sixEyes) player.m_213846_(Component.m_237113_("§bSIX EYES AWAKENED"));
    }
}
