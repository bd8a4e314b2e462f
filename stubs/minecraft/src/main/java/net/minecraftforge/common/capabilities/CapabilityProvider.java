// Stand-in for Forge's net.minecraftforge.common.capabilities.CapabilityProvider (base of Entity): holds attached capabilities.
package net.minecraftforge.common.capabilities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Direction;
import net.minecraftforge.common.util.LazyOptional;

public abstract class CapabilityProvider<B extends ICapabilityProvider> implements ICapabilityProvider {
    private final Map<Capability<?>, Object> capabilities = new ConcurrentHashMap<>();

    /** Attaches a capability instance, as an AttachCapabilitiesEvent listener would (host/mod hook). */
    public <T> void attachCapability(Capability<T> cap, T instance) {
        capabilities.put(cap, instance);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        T instance = (T) capabilities.get(cap);
        return instance == null ? LazyOptional.empty() : LazyOptional.of(() -> instance);
    }
}
