package com.obsadex.mollyanna.network;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * A player's dodge state as DodgeSystem writes it, for that player and the clients tracking him.
 */
public final class PacketDodgeState {
    /**
     * The client's copy, by the "player" UUID of the tag; the newest state replaces the older one.
     * Touched only on the client's main thread.
     */
    private static final Map<UUID, CompoundTag> CLIENT = new HashMap<>();
    private final CompoundTag state;

    public PacketDodgeState(CompoundTag state) { this.state = state; }

    public PacketDodgeState(FriendlyByteBuf buf) { this(buf.m_130260_()); }

    public void encode(FriendlyByteBuf buf) { buf.m_130079_(state); }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        if (state != null && state.m_128441_("player")) CLIENT.put(state.m_128342_("player"), state);
    }

    /** The last state this client received for that player, or null. */
    public static CompoundTag clientState(UUID player) { return CLIENT.get(player); }
}
