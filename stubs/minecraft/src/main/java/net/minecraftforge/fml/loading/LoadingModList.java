// Stand-in for Forge's net.minecraftforge.fml.loading.LoadingModList (the installed mod files, known before mods load).
package net.minecraftforge.fml.loading;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.fml.loading.moddiscovery.ModFileInfo;

public class LoadingModList {
    private static final LoadingModList INSTANCE = new LoadingModList();
    /** Host hook: ids of the installed mods; fill before mixins load. ModList reads it too. */
    public static final Set<String> MOD_IDS = ConcurrentHashMap.newKeySet();

    public static LoadingModList get() {
        return INSTANCE;
    }

    public ModFileInfo getModFileById(String modId) {
        return MOD_IDS.contains(modId) ? new ModFileInfo() : null;
    }
}
