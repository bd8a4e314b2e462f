// Stand-in for Minecraft 1.20.1's net.minecraft.server.ServerAdvancementManager: the loaded advancements by id.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.Criterion;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    /** getAdvancement: the same object for an id until the next load. */
    public Advancement m_136041_(ResourceLocation id) {
        return advancements.get(id);
    }

    /**
     * Host hook: replaces the advancements with the given data/&lt;ns&gt;/advancements/&lt;path&gt;.json contents.
     * Each needs "criteria"; "requirements" (arrays of criterion names) defaults to every criterion on its own.
     */
    public void load(Map<ResourceLocation, JsonElement> files) {
        advancements.clear();
        files.forEach((id, json) -> {
            JsonObject o = json.getAsJsonObject();
            Map<String, Criterion> criteria = new LinkedHashMap<>();
            for (String name : o.getAsJsonObject("criteria").keySet()) criteria.put(name, new Criterion());
            String[][] requirements;
            if (o.has("requirements")) {
                JsonArray groups = o.getAsJsonArray("requirements");
                requirements = new String[groups.size()][];
                for (int i = 0; i < requirements.length; i++) {
                    JsonArray g = groups.get(i).getAsJsonArray();
                    requirements[i] = new String[g.size()];
                    for (int j = 0; j < g.size(); j++) requirements[i][j] = g.get(j).getAsString();
                }
            } else {
                requirements = criteria.keySet().stream().map(c -> new String[]{c}).toArray(String[][]::new);
            }
            advancements.put(id, new Advancement(id, criteria, requirements));
        });
    }
}
