// Stand-in for Minecraft 1.20.1's net.minecraft.advancements.AdvancementProgress: which criteria of one advancement
// a player has done (dates are not kept).
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdvancementProgress {
    private final Map<String, Boolean> criteria = new LinkedHashMap<>();
    private String[][] requirements = new String[0][];

    /** update: takes the advancement's criteria, dropping progress on criteria it no longer has. */
    public void m_8198_(Map<String, Criterion> criteria, String[][] requirements) {
        this.criteria.keySet().retainAll(criteria.keySet());
        for (String name : criteria.keySet()) this.criteria.putIfAbsent(name, false);
        this.requirements = requirements;
    }

    /** isDone: every requirement group has a done criterion (never with no requirements). */
    public boolean m_8193_() {
        if (requirements.length == 0) return false;
        for (String[] group : requirements) {
            boolean any = false;
            for (String name : group) any |= criteria.getOrDefault(name, false);
            if (!any) return false;
        }
        return true;
    }

    /** grantProgress: true when the criterion exists and was not yet done. */
    public boolean m_8196_(String criterion) {
        if (!criteria.containsKey(criterion) || criteria.get(criterion)) return false;
        criteria.put(criterion, true);
        return true;
    }

    /** revokeProgress: true when the criterion was done. */
    public boolean m_8209_(String criterion) {
        if (!criteria.getOrDefault(criterion, false)) return false;
        criteria.put(criterion, false);
        return true;
    }

    /** getRemainingCriteria. */
    public Iterable<String> m_8219_() {
        return names(false);
    }

    /** getCompletedCriteria. */
    public Iterable<String> m_8220_() {
        return names(true);
    }

    private List<String> names(boolean done) {
        List<String> out = new ArrayList<>();
        criteria.forEach((name, d) -> {
            if (d == done) out.add(name);
        });
        return out;
    }
}
