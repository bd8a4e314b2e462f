/*
 * Stores one per-world trait limit as saved data and registers the /jjt multitrait command that
 * shows or changes it. get looks up the entry named "raldator_roll_settings", building it with the
 * no-argument constructor when it does not exist yet and with the tag constructor when it is
 * loaded from disk. The save method writes the same "limit" key back. Every changing subcommand
 * goes through set, which stores the value, marks the data dirty so it is written out, and reports
 * the new mode.
 */
package dev.raldator.roll;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import dev.raldator.Trait;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "raldator")
public final class RollSettings extends SavedData {

    /** Maximum traits shown per roll: 0 = no limit, 1 = classic, N = capped. */
    public int limit = 0;

    public RollSettings() {
    }

    public RollSettings(CompoundTag nbt) {
        // Clamps the stored value to the range from 0 to the trait count. For example, with 5
        // traits a stored 9 becomes 5 and a stored -3 becomes 0.
        this.limit = Math.max(0, Math.min(Trait.values().length, nbt.m_128451_("limit")));
    }

    @Override
    public CompoundTag m_7176_(CompoundTag nbt) {
        nbt.m_128405_("limit", this.limit);
        return nbt;
    }

    public static RollSettings get(MinecraftServer srv) {
        // The first RollSettings::new resolves to the tag constructor used for loading, and the
        // second to the no-argument constructor used when the entry is absent.
        return srv.m_129783_().m_8895_().m_164861_(RollSettings::new, RollSettings::new,
                "raldator_roll_settings");
    }

    /**
     * The value 1 is reported as OFF and 0 as ON for all traits, so "on 1" also prints the OFF
     * message.
     */
    private static int set(CommandSourceStack src, int limit) {
        RollSettings s = RollSettings.get(src.m_81377_());
        s.limit = limit;
        // Without this dirty flag, the changed limit would live only in memory and be lost when
        // the world is next loaded.
        s.m_77762_();
        src.m_288197_(() -> Component.m_237113_(limit == 1
                ? "RaldaTor: multitrait OFF (at most one trait per roll)."
                : limit == 0
                ? "RaldaTor: multitrait ON (all successful traits)."
                : "RaldaTor: multitrait ON (at most " + limit + " traits per roll)."), true);
        // Returns 1 as the command's success count.
        return 1;
    }

    @SubscribeEvent
    public static void register(RegisterCommandsEvent ev) {
        // Requires permission level 2. The bare command prints the status, "off" sets 1, "on" and
        // "all" (alone or after "on") set 0, and "on <amount>" sets a value from 1 to the trait
        // count.
        ev.getDispatcher().register(Commands.m_82127_("jjt")
                .then(Commands.m_82127_("multitrait")
                        .requires(s -> s.m_6761_(2))
                        .executes(ctx -> {
                            int limit = RollSettings.get(ctx.getSource().m_81377_()).limit;
                            // Only reads the limit, and the false flag keeps this status line from
                            // being broadcast.
                            ctx.getSource().m_288197_(() -> Component.m_237113_("RaldaTor: "
                                            + (limit == 1 ? "multitrait OFF"
                                            : limit == 0 ? "multitrait ON, all"
                                            : "multitrait ON, limit " + limit)),
                                    false);
                            return 1;
                        })
                        .then(Commands.m_82127_("off").executes(ctx -> set(ctx.getSource(), 1)))
                        .then(Commands.m_82127_("on").executes(ctx -> set(ctx.getSource(), 0))
                                .then(Commands.m_82127_("all").executes(ctx -> set(ctx.getSource(), 0)))
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1, Trait.values().length))
                                        .executes(ctx -> set(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "amount")))))
                        .then(Commands.m_82127_("all").executes(ctx -> set(ctx.getSource(), 0)))));
    }

}
