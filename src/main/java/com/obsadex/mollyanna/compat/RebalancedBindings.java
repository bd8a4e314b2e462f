/*
 * Builds, through reflection, one technique object and seven ability objects from another mod's
 * data classes, and caches them for lookup by numeric id. technique, ability and owner each
 * range-check the id first and only then trigger the lazy, synchronized init. init returns early
 * once technique is set. Any reflection failure is rethrown as IllegalStateException.
 */
package com.obsadex.mollyanna.compat;

import java.util.HashMap;
import java.util.Map;

public final class RebalancedBindings {
    private static Object technique;
    /**
     * Keyed by ability id, which is 1_001_900 plus the slot number.
     */
    private static final Map<Integer, Object> abilities = new HashMap<>();

    private static synchronized void init() {
        if (technique != null) return;
        try {
            Class<?> ctClass = Class.forName("com.jujutsurebalanced.data.CTData");
            Class<?> abClass = Class.forName("com.jujutsurebalanced.data.AbilityData");
            Object ct = ctClass.getConstructor(int.class, String.class, String.class)
                    .newInstance(10019, "Mollyanna", "Mollyanna");
            ctClass.getMethod("setTechniqueNumber", int.class).invoke(ct, 10019);
            // slots, names and costs are parallel arrays, so an entry added to one must be added
            // at the same index in the other two.
            int[] slots = {0, 1, 2, 5, 7, 10, 20};
            String[] names = {"Attack", "Knockback Attack", "Barrage", "Projection Sorcery", "Top Speed Punch",
                    "Airfreeze", "Time Cell Moon Palace"};
            double[] costs = {0.0, 0.0, 0.0, 40.0, 300.0, 125.0, 1250.0};
            for (int i = 0; i < slots.length; i++) {
                // For example, slot 5 (Projection Sorcery, cost 40.0) gets the id 1_001_905.
                int id = 1_001_900 + slots[i];
                Object ab = abClass.getConstructor(int.class, String.class, double.class)
                        .newInstance(id, names[i], costs[i]);
                abClass.getMethod("setPassive", boolean.class).invoke(ab, false);
                // Only slots 0, 1 and 2 are flagged physical.
                abClass.getMethod("setPhysical", boolean.class).invoke(ab, slots[i] <= 2);
                ctClass.getMethod("addAbility", abClass).invoke(ct, ab);
                abilities.put(id, ab);
            }
            // technique is assigned only after every ability has been added, so if init throws,
            // the field stays null and the next lookup tries init again.
            technique = ct;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unsupported Jujutsu Rebalanced ability API", e);
        }
    }

    public static Object technique(int id) { if (id != 10019) return null; init(); return technique; }
    /**
     * The accepted range covers slots 0 to 20. An in-range id with no slot, such as 1_001_903,
     * finds nothing in the map and returns null.
     */
    public static Object ability(int id) { if (id < 1_001_900 || id > 1_001_920) return null; init(); return abilities.get(id); }
    /**
     * Returns the shared technique for any id that resolves to an ability, and null otherwise.
     */
    public static Object owner(int id) { return ability(id) == null ? null : technique; }
}
