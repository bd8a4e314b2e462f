// Stand-in for jujutsucraft's technique-change key: moves the player's selection to the next skill slot of its
// technique (0-2 are the physical attacks, 20 the domain), wrapping round to slot 0.
package net.mcreator.jujutsucraft.procedures;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class KeyChangeTechniqueOnKeyPressedProcedure {
    /** The skill slots in cycling order; a skill's id is technique * 100 + slot. */
    public static final double[] SLOTS = {0, 1, 2, 5, 6, 20};
    private static final String[] NAMES = {"jujutsu.technique.attack1", "jujutsu.technique.attack2", "jujutsu.technique.attack3",
            "jujutsu.technique.skill1", "jujutsu.technique.skill2", "jujutsu.technique.domain"};
    private static final double[] COSTS = {0, 0, 0, 100, 200, 1000};

    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        JujutsucraftModVariables.PlayerVariables vars = entity == null ? null
                : entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars == null || vars.noChangeTechnique) return;
        // The first slot above the current selection, or slot 0 after the last one (or without a technique).
        int next = 0;
        for (int i = 0; i < SLOTS.length; i++) {
            if (SLOTS[i] > vars.PlayerSelectCurseTechnique) {
                next = i;
                break;
            }
        }
        if (vars.PlayerCurseTechnique == 0 && SLOTS[next] > 2) next = 0;
        select(vars, next);
        vars.syncPlayerVariables(entity);
    }

    /** Selects SLOTS[index] with its name, cost and kind. */
    public static void select(JujutsucraftModVariables.PlayerVariables vars, int index) {
        vars.PlayerSelectCurseTechnique = SLOTS[index];
        vars.PlayerSelectCurseTechniqueName = Component.m_237115_(NAMES[index]).getString();
        vars.PlayerSelectCurseTechniqueCost = COSTS[index];
        vars.PlayerSelectCurseTechniqueCostOrgin = COSTS[index];
        vars.PhysicalAttack = SLOTS[index] <= 2;
        vars.PassiveTechnique = false;
    }
}
