/*
 * Gives tests, which call it by method name, access to the mod's library classes against live
 * server players found by name. A static initializer adds a player-tick listener to the Forge
 * event bus that stores each ServerPlayer in a shared map. A name therefore resolves only once
 * that player has ticked after this class was initialized. Each method returns a String, a double
 * or nothing, so the caller compares only JDK values.
 */
package com.obsadex.mollyanna;

import com.obsadex.mollyanna.client.blackflash.BlackFlashFx;
import com.obsadex.mollyanna.client.projection.VelocityFx;
import com.obsadex.mollyanna.compat.RebalancedBindings;
import com.obsadex.mollyanna.defense.DodgeSystem;
import com.obsadex.mollyanna.network.PacketDodgeState;
import com.obsadex.mollyanna.projection.TechniqueInput;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/** Loaded by LibraryTest through the host's class loader: the library calls as the running game has them, on its players. */
public final class LibraryProbe {
    /**
     * Only the tick listener writes here, and a later tick under the same name replaces the entry.
     * An unknown name gives null, which the methods pass on unchecked.
     */
    private static final Map<String, ServerPlayer> PLAYERS = new HashMap<>();

    static {
        MinecraftForge.EVENT_BUS.addListener((TickEvent.PlayerTickEvent e) -> {
            // Records only server-side players, keyed by the name read from the result of
            // m_36316_.
            if (e.player instanceof ServerPlayer p) PLAYERS.put(p.m_36316_().getName(), p);
        });
    }

    public static String gate(String name) {
        ServerPlayer p = PLAYERS.get(name);
        // reason is evaluated before refuse, so anything refuse prints comes after it.
        return TechniqueGate.reason(p) + "|" + TechniqueGate.refuse(p);
    }

    public static double punch(String name, boolean press) {
        ServerPlayer p = PLAYERS.get(name);
        // The key event always runs before beforePunch, and cnt10 is read only after both calls.
        if (press) TechniqueInput.pressed(p); else TechniqueInput.released(p);
        TechniqueInput.beforePunch(p);
        return p.getPersistentData().m_128459_("cnt10");
    }

    public static void spent(String name, int charges, long ready) {
        var d = DodgeSystem.data(PLAYERS.get(name));
        d.m_128405_("charges", charges);
        d.m_128356_("ready", ready);
    }

    public static String dodge(String name, String action, int sequence) {
        ServerPlayer p = PLAYERS.get(name);
        // recharge and sync change this same State object, which is read after the switch; an
        // unknown action just reports it unchanged.
        DodgeSystem.State s = DodgeSystem.state(p);
        switch (action) {
            case "recharge" -> DodgeSystem.recharge(p, s);
            case "stop" -> DodgeSystem.stop(p);
            case "sync" -> DodgeSystem.sync(p, s, sequence, true);
            default -> { }
        }
        return "charges " + s.charges + ", ready " + s.ready + ", serial " + s.serial + ", stats " + DodgeSystem.stats(p);
    }

    public static void query(String name, int track, int add, int sequence, int price) {
        Mollyanna.dodgeQuery(PLAYERS.get(name), track, add, sequence, price);
    }

    public static String clientState(String name) {
        // String.valueOf turns a null client state into the text "null" instead of throwing.
        return String.valueOf(PacketDodgeState.clientState(PLAYERS.get(name).m_20148_()));
    }

    public static String rebalanced() {
        try {
            return RebalancedBindings.technique(10019) + "|" + RebalancedBindings.ability(1_001_920) + "|" + RebalancedBindings.ability(1_001_903)
                    + "|" + RebalancedBindings.owner(1_001_905);
        } catch (IllegalStateException e) {
            // Only IllegalStateException becomes the returned text; any other exception reaches
            // the caller.
            return e.getMessage();
        }
    }

    public static void background(String file) throws Exception {
        VelocityFx.background(Minecraft.m_91087_().beginFrame(), 200, 100, 12.5, new BlackFlashFx.Camera(100, 50, 0, 0, 4, 1.2),
                new VelocityFx.State(3, 0.5, 1, 0, 0, 1, false, 100, 50));
        Minecraft.writeFrame(new File(file));
    }
}
