// Stand-in for Minecraft 1.20.1's net.minecraft.advancements.Advancement: id, criteria and requirements
// (display, rewards and parent are not modelled).
package net.minecraft.advancements;

import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private final ResourceLocation id;
    private final Map<String, Criterion> criteria;
    private final String[][] requirements;

    /** Requirements are groups of criterion names; the advancement is done when each group has one done. */
    public Advancement(ResourceLocation id, Map<String, Criterion> criteria, String[][] requirements) {
        this.id = id;
        this.criteria = Map.copyOf(criteria);
        this.requirements = requirements;
    }

    /** getCriteria. */
    public Map<String, Criterion> m_138325_() {
        return criteria;
    }

    /** getId. */
    public ResourceLocation m_138327_() {
        return id;
    }

    /** getRequirements. */
    public String[][] m_138329_() {
        return requirements;
    }

    @Override
    public String toString() {
        return "Advancement{id=" + id + ", criteria=" + criteria.keySet() + "}";
    }
}
