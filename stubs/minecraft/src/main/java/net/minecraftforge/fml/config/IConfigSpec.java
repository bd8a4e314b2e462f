// Stand-in for Forge's net.minecraftforge.fml.config.IConfigSpec (type of a registered config spec).
package net.minecraftforge.fml.config;

public interface IConfigSpec<T extends IConfigSpec<T>> {
}
