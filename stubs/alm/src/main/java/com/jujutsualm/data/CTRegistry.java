// Stand-in for the jujutsualm mod's technique registry: the techniques a spin draws (by rarity weight) and the spin
// settings, read from the world's serverconfig/jujutsualm-spin.json (written with the defaults when missing).
package com.jujutsualm.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;

import com.jujutsualm.config.JujutsuAlmConfig;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;
import org.apache.logging.log4j.LogManager;

public final class CTRegistry {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final List<CTEntry> ENTRIES = List.of(
            new CTEntry(1, "cursed_speech", "Cursed Speech", "Rare"),
            new CTEntry(2, "ten_shadows", "Ten Shadows", "Epic"),
            new CTEntry(3, "straw_doll", "Straw Doll", "Common"),
            new CTEntry(4, "blood_manipulation", "Blood Manipulation", "Rare"),
            new CTEntry(5, "boogie_woogie", "Boogie Woogie", "Common"),
            new CTEntry(6, "ratio", "Ratio Technique", "Common"),
            new CTEntry(7, "limitless", "Limitless", "Legendary"),
            new CTEntry(19, "projection_sorcery", "Projection Sorcery", "Epic"));
    private static SpinSettings settings = SpinSettings.defaults(1.0);

    public static CTEntry getByTechniqueId(int id) {
        for (CTEntry entry : ENTRIES) if (entry.getTechniqueId() == id) return entry;
        return null;
    }

    public static List<CTEntry> all() {
        return ENTRIES;
    }

    public static SpinSettings getSpinSettings() {
        return settings;
    }

    /** (Re)reads the spin settings of the server's world. */
    public static synchronized void load(MinecraftServer server) {
        Path file = server.m_129843_(LevelResource.f_78182_).resolve("serverconfig").resolve("jujutsualm-spin.json");
        try {
            if (Files.exists(file)) {
                settings = GSON.fromJson(Files.readString(file), SpinSettings.class);
            } else {
                settings = SpinSettings.defaults(JujutsuAlmConfig.SIX_EYES_CHANCE.get());
                Files.createDirectories(file.getParent());
                Files.writeString(file, GSON.toJson(settings));
            }
        } catch (IOException | JsonParseException e) {
            LogManager.getLogger("jujutsualm").error("Cannot read {}: {}", file, e.toString());
        }
    }

    /** Draws a technique: of the given rarity, or of a rarity drawn by weight when it is null. */
    public static CTEntry roll(Random random, String rarity) {
        String wanted;
        if (rarity != null) {
            wanted = CursedTechnique.Rarity.byName(rarity).getDisplayName();
        } else {
            int left = random.nextInt(100);
            CursedTechnique.Rarity drawn = CursedTechnique.Rarity.COMMON;
            for (CursedTechnique.Rarity candidate : CursedTechnique.Rarity.values()) {
                if ((left -= candidate.weight) < 0) {
                    drawn = candidate;
                    break;
                }
            }
            wanted = drawn.getDisplayName();
        }
        List<CTEntry> pool = ENTRIES.stream().filter(entry -> entry.getRarity().equals(wanted)).toList();
        if (pool.isEmpty()) pool = ENTRIES;
        return pool.get(random.nextInt(pool.size()));
    }
}
