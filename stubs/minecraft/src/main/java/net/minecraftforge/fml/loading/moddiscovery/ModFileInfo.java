// Stand-in for Forge's net.minecraftforge.fml.loading.moddiscovery.ModFileInfo (only its presence is used).
package net.minecraftforge.fml.loading.moddiscovery;

public class ModFileInfo {
}
