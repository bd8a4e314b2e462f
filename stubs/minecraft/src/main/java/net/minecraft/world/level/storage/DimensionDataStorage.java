// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.DimensionDataStorage (named SavedData loaded from and saved to data/<name>.dat); only the members the mods call plus its save.
package net.minecraft.world.level.storage;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final File dataFolder;

    public DimensionDataStorage(File dataFolder) { this.dataFolder = dataFolder; }

    /** The cached data, else the file's "data" compound through load, else create(). */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData cached = cache.get(name);
        if (cached != null) return (T) cached;
        T data = null;
        File file = new File(dataFolder, name + ".dat");
        if (file.exists()) {
            try {
                data = load.apply(NbtIo.m_128937_(file).m_128469_("data"));
            } catch (Exception e) {
                System.err.println("Error loading saved data " + name + ": " + e);
            }
        }
        if (data == null) data = create.get();
        cache.put(name, data);
        return data;
    }

    /** Saves every dirty entry. */
    public void m_78151_() { cache.forEach((name, data) -> data.m_77757_(new File(dataFolder, name + ".dat"))); }
}
