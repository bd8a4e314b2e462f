// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus; implemented by net.minecraftforge.eventbus.EventBus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its public static @SubscribeEvent methods, any other object its public instance ones. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    /** Runs the listeners; true when the event ended up canceled. */
    boolean post(Event event);
}
