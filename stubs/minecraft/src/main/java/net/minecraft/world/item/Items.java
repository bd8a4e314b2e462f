// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Items (vanilla items); only the constants the mods use plus air.
package net.minecraft.world.item;

public class Items {
    public static final Item f_41852_ = new Item(new Item.Properties());
    public static final Item f_42524_ = new Item(new Item.Properties());
}
