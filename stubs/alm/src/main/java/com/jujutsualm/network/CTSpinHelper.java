// Stand-in for the jujutsualm mod's CTSpinHelper: runs a spin on the server (draw, apply with traits, show, record) and
// applies a technique to a player's jujutsucraft variables.
package com.jujutsualm.network;

import com.jujutsualm.data.CTEntry;
import com.jujutsualm.data.CTRegistry;
import com.jujutsualm.data.SpinTraits;

import java.util.Random;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.KeyChangeTechniqueOnKeyPressedProcedure;
import net.minecraft.server.level.ServerPlayer;

public final class CTSpinHelper {
    private static final Random RANDOM = new Random();

    /** A spin: a technique (of the rarity, when given) is drawn and applied with its traits, shown on the client and recorded. */
    static void spin(ServerPlayer player, String rarity, String spinType) {
        CTEntry entry = CTRegistry.roll(RANDOM, rarity);
        SpinTraits.Result result = SpinTraits.apply(player, entry.getTechniqueId(), RANDOM, rarity != null);
        AlmNetwork.send(player, new CTSpinResultPacket(entry.getTechniqueId(), result.sixEyes(), result.traits()));
        recordSpin(player, entry, result, spinType);
    }

    /** Sets the technique (and the six-eyes mark) on the player; false when it has no jujutsucraft variables. */
    public static boolean applyCTToPlayer(ServerPlayer player, int techniqueId, boolean sixEyes) {
        JujutsucraftModVariables.PlayerVariables vars = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars == null) return false;
        vars.PlayerCurseTechnique = techniqueId;
        vars.PlayerCurseTechnique2 = 0;
        KeyChangeTechniqueOnKeyPressedProcedure.select(vars, 0);
        player.getPersistentData().m_128379_("jujutsualm_six_eyes", sixEyes);
        vars.syncPlayerVariables(player);
        return true;
    }

    public static void recordSpin(ServerPlayer player, CTEntry entry, SpinTraits.Result result, String spinType) {
        CTSpinHistory.recordSpin(player.m_20148_().toString(), player.m_7755_().getString(), entry.getTechniqueId(),
                entry.getDisplayName(), entry.getRarity(), result.sixEyes(), spinType, result.traits());
    }
}
