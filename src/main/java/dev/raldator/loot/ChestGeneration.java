/*
 * Keeps one server-wide on/off switch for trait loot in saved data and exposes it through a
 * command tree under jjt lootgeneration. get fetches or creates the shared instance, load restores
 * the Enabled flag from a tag, and m_7176_ writes it back under the same key. The bare command
 * reports the flag, while the on and off branches go through set, which changes the flag on the
 * shared instance, calls m_77762_ on it and announces the change.
 */
package dev.raldator.loot;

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
public final class ChestGeneration extends SavedData {
	/**
	 * Starts true, so a server with no stored data has generation on.
	 */
	public boolean enabled = true;

	public static ChestGeneration load(CompoundTag tag) {
		ChestGeneration data = new ChestGeneration();
		// The stored flag is read only when this check on the Enabled key passes; otherwise the
		// default true is kept.
		if (tag.m_128441_("Enabled"))
			data.enabled = tag.m_128471_("Enabled");
		return data;
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		tag.m_128379_("Enabled", enabled);
		return tag;
	}

	/**
	 * One shared instance per server under the name "raldator_chestgeneration". load is used
	 * for stored data and the no-argument constructor otherwise.
	 */
	public static ChestGeneration get(MinecraftServer server) {
		return server.m_129783_().m_8895_().m_164861_(ChestGeneration::load, ChestGeneration::new,
				"raldator_chestgeneration");
	}

	@SubscribeEvent
	public static void commands(RegisterCommandsEvent event) {
		event.getDispatcher().register(Commands.m_82127_("jjt").then(Commands.m_82127_("lootgeneration")
				.requires(stack -> stack.m_6761_(2))
				.executes(context -> {
					boolean enabled = get(context.getSource().m_81377_()).enabled;
					context.getSource().m_288197_(
							() -> Component.m_237113_("Trait loot generation is " + (enabled ? "on" : "off") + "."),
							false);
					// The command result mirrors the state: 1 when on, 0 when off.
					return enabled ? 1 : 0;
				})
				.then(Commands.m_82127_("on").executes(context -> set(context.getSource(), true)))
				.then(Commands.m_82127_("off").executes(context -> set(context.getSource(), false)))));
	}

	private static int set(CommandSourceStack stack, boolean enabled) {
		// set goes through get, so the change lands on the same instance that
		// TraitLootModifier.doApply reads.
		var data = get(stack.m_81377_());
		data.enabled = enabled;
		data.m_77762_();
		stack.m_288197_(() -> Component.m_237113_("Trait loot generation "
				+ (enabled ? "on: 0.4% chance in chest loot and Stevenson Screens." : "off.")), true);
		return 1;
	}
}
