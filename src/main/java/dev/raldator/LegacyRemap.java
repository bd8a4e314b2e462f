package dev.raldator;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.MissingMappingsEvent;

/**
 * Remaps the old "perfectbody" item and effect ids to the perfect body trait.
 */
public final class LegacyRemap {
	private LegacyRemap() {
	}

	/**
	 * Only ids in the "perfectbody" namespace with these exact paths are remapped; any other
	 * missing entry is left as it is.
	 */
	public static void onMissing(MissingMappingsEvent e) {
		try {
			for (MissingMappingsEvent.Mapping<Item> m : e.getMappings(ForgeRegistries.Keys.ITEMS, "perfectbody")) {
				if ("item_perfect_body".equals(m.getKey().m_135815_()))
					m.remap(Trait.PERFECT_BODY.item.get());
			}
			for (MissingMappingsEvent.Mapping<MobEffect> m : e.getMappings(ForgeRegistries.Keys.MOB_EFFECTS, "perfectbody")) {
				if ("perfect_body".equals(m.getKey().m_135815_()))
					m.remap(Trait.PERFECT_BODY.effect.get());
			}
		} catch (Throwable ignored) {
			// Remapping is a best-effort migration aid, never a hard requirement.
		}
	}
}
