// Stand-in for Forge's net.minecraftforge.client.event.ClientPlayerNetworkEvent with LoggingOut.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** The client leaves its world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
