/*
 * Global loot modifier that, on chest tables and one named jujutsucraft table, sometimes adds one
 * item drawn from CustomTrait.lootPool(). The codec carries only the loot conditions handled by
 * the base class, and register binds it under raldator:trait_items. doApply gates on eligible, on
 * the shared ChestGeneration flag and on a 1-in-250 roll, then picks a pool index with the same
 * random source.
 */
package dev.raldator.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.raldator.CustomTrait;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

@Mod.EventBusSubscriber(modid = "raldator", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class TraitLootModifier extends LootModifier {
	public static final Codec<TraitLootModifier> CODEC = RecordCodecBuilder.create(instance ->
			codecStart(instance).apply(instance, TraitLootModifier::new));

	public TraitLootModifier(LootItemCondition[] conditions) {
		super(conditions);
	}

	@SubscribeEvent
	public static void register(RegisterEvent event) {
		// The id raldator:trait_items is the serializer type that modifier JSON files must
		// name.
		event.register(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS,
				helper -> helper.register(new ResourceLocation("raldator", "trait_items"), CODEC));
	}

	@Override
	public Codec<? extends IGlobalLootModifier> codec() {
		return CODEC;
	}

	/**
	 * Returns false for a null id; otherwise true when the m_135815_ string of the id starts with
	 * chests/, in any namespace, or when the id equals jujutsucraft:entities/stevenson_screen.
	 */
	public static boolean eligible(ResourceLocation table) {
		return table != null
				&& (table.m_135815_().startsWith("chests/")
				|| table.equals(new ResourceLocation("jujutsucraft", "entities/stevenson_screen")));
	}

	@Override
	protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext context) {
		// 1 in 250 chance to add a random trait item
		if (eligible(context.getQueriedLootTableId())
				&& ChestGeneration.get(context.m_78952_().m_7654_()).enabled
				&& context.m_230907_().m_188503_(250) == 0) {
			// Each pool entry has equal odds, and a single stack of count one is added to whatever
			// the table already produced.
			var pool = CustomTrait.lootPool();
			loot.add(new ItemStack(pool[context.m_230907_().m_188503_(pool.length)].item.get()));
		}
		return loot;
	}
}
