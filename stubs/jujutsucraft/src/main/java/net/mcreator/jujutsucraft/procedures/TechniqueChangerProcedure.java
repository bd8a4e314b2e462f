// Stand-in for jujutsucraft's cursed-technique changer: the player gets another technique, drawn at random.
// The same draw gives a new player its first technique.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class TechniqueChangerProcedure {
    /** The technique numbers a draw picks from. */
    private static final double[] TECHNIQUES = {1, 2, 3, 4, 5, 6, 7, 19};

    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        JujutsucraftModVariables.PlayerVariables vars = entity == null ? null
                : entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars == null) return;
        give(entity, vars);
        vars.syncPlayerVariables(entity);
    }

    /** Draws a technique other than the current one; a player without cursed energy starts with 1000. */
    public static void give(Entity entity, JujutsucraftModVariables.PlayerVariables vars) {
        double next;
        do next = TECHNIQUES[(int) (Math.random() * TECHNIQUES.length)]; while (next == vars.PlayerCurseTechnique);
        vars.PlayerCurseTechnique = next;
        vars.PlayerCurseTechnique2 = 0;
        if (vars.PlayerCursePowerMAX <= 0) {
            vars.PlayerCursePowerMAX = 1000;
            vars.PlayerCursePowerFormer = 1000;
            vars.PlayerCursePower = 1000;
        }
        KeyChangeTechniqueOnKeyPressedProcedure.select(vars, 0);
        entity.getPersistentData().m_128347_("skill", 0);
    }
}
