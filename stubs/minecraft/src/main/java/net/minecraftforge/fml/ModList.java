// Stand-in for Forge's net.minecraftforge.fml.ModList; answers from LoadingModList.MOD_IDS.
package net.minecraftforge.fml;

import net.minecraftforge.fml.loading.LoadingModList;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return LoadingModList.MOD_IDS.contains(modId);
    }
}
