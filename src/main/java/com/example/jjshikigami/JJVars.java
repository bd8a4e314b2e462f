package com.example.jjshikigami;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.player.Player;

/** A player's jujutsucraft values as the shikigami code reads them; a player without them has 0. */
public final class JJVars {
    private JJVars() {}

    public static double currentCE(Player p) {
        JujutsucraftModVariables.PlayerVariables v = ShikigamiSkill.vars(p);
        return v == null ? 0.0D : v.PlayerCursePower;
    }

    public static double maxCE(Player p) {
        JujutsucraftModVariables.PlayerVariables v = ShikigamiSkill.vars(p);
        return v == null ? 0.0D : v.PlayerCursePowerMAX;
    }

    public static double level(Player p) {
        JujutsucraftModVariables.PlayerVariables v = ShikigamiSkill.vars(p);
        return v == null ? 0.0D : v.PlayerLevel;
    }

    /** Takes amount of cursed energy and syncs it; with less than that left, nothing is taken and false returned. */
    static boolean drain(Player p, double amount) {
        JujutsucraftModVariables.PlayerVariables v = ShikigamiSkill.vars(p);
        if (v == null || v.PlayerCursePower < amount) return false;
        v.PlayerCursePower -= amount;
        v.syncPlayerVariables(p);
        return true;
    }
}
