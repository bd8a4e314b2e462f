// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Item; only the members the mods call or override.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    /** Host hook: the registry name of an item (the game reads its registry); null when unregistered. */
    public static Function<Item, ResourceLocation> keys = item -> null;

    private final int maxStackSize;
    private final Rarity rarity;
    private final boolean fireResistant;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.rarity = properties.rarity;
        this.fireResistant = properties.fireResistant;
    }

    @Override
    public Item m_5456_() { return this; }

    public int m_41459_() { return maxStackSize; }

    /**
     * Returns the set rarity even for enchanted stacks, which the game raises one step.
     */
    public Rarity m_41460_(ItemStack stack) { return rarity; }

    public boolean m_41475_() { return fireResistant; }

    public String m_5524_() {
        ResourceLocation key = keys.apply(this);
        return "item." + (key == null ? "unregistered_sadface" : key.toString().replace(':', '.'));
    }

    public String m_5671_(ItemStack stack) { return m_5524_(); }

    public Component m_7626_(ItemStack stack) { return Component.m_237115_(m_5671_(stack)); }

    /**
     * Always NONE; the game gives EAT for edible items.
     */
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.NONE; }

    /**
     * Always false; the game makes enchanted stacks glint.
     */
    public boolean m_5812_(ItemStack stack) { return false; }

    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** Plain items do nothing on use and pass the held stack back. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    public static class Properties {
        int maxStackSize = 64;
        Rarity rarity = Rarity.COMMON;
        boolean fireResistant;

        public Properties m_41487_(int size) {
            this.maxStackSize = size;
            return this;
        }

        public Properties m_41486_() {
            this.fireResistant = true;
            return this;
        }

        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }
    }
}
