// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.attributes.AttributeMap (a living entity's attribute instances); only the members needed.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        supplier.baseValues.forEach((attribute, base) -> instances.put(attribute, new AttributeInstance(attribute, base)));
    }

    /** Null when the entity's type has no such attribute. */
    public AttributeInstance m_22146_(Attribute attribute) { return instances.get(attribute); }

    /** Every instance, for the host's show verb. */
    public Collection<AttributeInstance> instances() { return instances.values(); }
}
