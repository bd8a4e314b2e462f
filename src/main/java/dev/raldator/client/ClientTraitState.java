package dev.raldator.client;

import dev.raldator.Trait;
import dev.raldator.TraitData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side copy of each player's trait bits, keyed by UUID. Entities without
 * received bits fall back to the trait's mob effect.
 */
@Mod.EventBusSubscriber(modid = "raldator", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientTraitState {

    /**
     * Trait bits by player UUID. The map is cleared on logout, so each connection starts empty.
     */
    private static final Map<UUID, String> states = new HashMap<>();

    public static void receive(UUID player, String bits) {
        // Bits are kept even when the player entity is not loaded yet. join applies them once that
        // player appears.
        states.put(player, bits);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null) {
            Player p = mc.f_91073_.m_46003_(player);
            if (p != null) TraitData.applyBits(p, bits);
        }
    }

    /** True if the received bits mark the trait as held, or else if the entity has its effect. */
    public static boolean has(LivingEntity e, Trait t) {
        String bits = states.get(e.m_20148_());
        // Players with no received bits fall back to the trait's mob effect.
        if (bits == null) return e.m_21023_(t.effect.get());
        // A bit's position is the trait ordinal, and a string too short for it means not held.
        // Only '1' counts here; marks such as 'S' or 'A' read as not held.
        return t.ordinal() < bits.length() && bits.charAt(t.ordinal()) == '1';
    }

    public static boolean hasEffect(LivingEntity entity, MobEffect mobEffect) {
        return has(entity, Trait.PERFECT_BODY);
    }

    @SubscribeEvent
    public static void join(EntityJoinLevelEvent e) {
        if (!e.getLevel().m_5776_()) return;
        if (e.getEntity() instanceof Player p) {
            // Bits are applied again each time a player entity joins the level, because receive
            // can only apply them to a player already loaded.
            String bits = states.get(p.m_20148_());
            if (bits != null) TraitData.applyBits(p, bits);
        }
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut e) { states.clear(); }
}
