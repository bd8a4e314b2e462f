// Stand-in for Forge's net.minecraftforge.registries.MissingMappingsEvent: ids in a saved world that no registry holds.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class MissingMappingsEvent extends Event {
    private final Collection<Mapping<?>> mappings;

    public MissingMappingsEvent(Collection<Mapping<?>> mappings) {
        this.mappings = mappings;
    }

    /** The missing ids of that registry in that namespace. */
    @SuppressWarnings("unchecked")
    public <T> List<Mapping<T>> getMappings(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        List<Mapping<T>> out = new ArrayList<>();
        for (Mapping<?> m : mappings)
            if (m.registryKey.equals(registryKey) && m.key.m_135827_().equals(namespace)) out.add((Mapping<T>) m);
        return out;
    }

    public static class Mapping<T> {
        private final ResourceKey<? extends Registry<T>> registryKey;
        private final ResourceLocation key;
        private T target;

        public Mapping(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation key) {
            this.registryKey = registryKey;
            this.key = key;
        }

        public ResourceLocation getKey() {
            return key;
        }

        public void remap(T target) {
            if (target == null) throw new NullPointerException("Remap target can not be null");
            this.target = target;
        }

        /** The entry the old id now loads as, or null when no listener remapped it (host hook). */
        public T getTarget() {
            return target;
        }
    }
}
