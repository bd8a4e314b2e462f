// Stand-in for the jujutsualm mod's SpinTraits: applies a spun technique to a player and rolls the spin traits; a hit
// gives the trait's items and completes its advancements.
package com.jujutsualm.data;

import com.jujutsualm.network.CTSpinHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class SpinTraits {
    public record Result(List<String> traits, boolean sixEyes) {
    }

    public static Result apply(ServerPlayer player, int techniqueId, Random random, boolean guaranteed) {
        SpinSettings settings = CTRegistry.getSpinSettings();
        boolean sixEyes = random.nextDouble() * 100.0 < settings.getSixEyesChance();
        if (!CTSpinHelper.applyCTToPlayer(player, techniqueId, sixEyes)) return new Result(List.of(), false);
        List<String> hits = new ArrayList<>();
        for (SpinSettings.Trait trait : settings.getTraits()) {
            if (!trait.roll(guaranteed ? 1 : 0, random)) continue;
            hits.add(trait.name);
            for (String id : trait.items) {
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
                if (item != null) player.m_36356_(new ItemStack(item));
            }
            for (String id : trait.advancements) {
                Advancement advancement = player.f_8924_.m_129889_().m_136041_(new ResourceLocation(id));
                if (advancement == null) continue;
                for (String criterion : advancement.m_138325_().keySet()) player.m_8960_().m_135988_(advancement, criterion);
            }
        }
        return new Result(hits, sixEyes);
    }
}
