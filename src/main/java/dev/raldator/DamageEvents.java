/*
 * Scales player-caused damage by trait multipliers, and picks a melee or cursed energy multiplier
 * for each hit. onAttackStart runs at highest priority: it builds a Ctx for each LivingAttackEvent
 * and pushes it on a per-thread stack. onAttackEnd runs at lowest priority and pops that entry
 * again, so a hit that starts while another is open on the same player and target inherits the
 * outer hit's physical flag. onHurt rebuilds the Ctx, takes the physical flag from the stack top
 * when it matches, and rewrites the hurt amount with TraitData's multiplier. Sources involving a
 * ShikigamiEntity get no player and are never scaled.
 */
package dev.raldator;

import com.example.jjshikigami.ShikigamiEntity;

import java.util.ArrayDeque;
import java.util.Deque;

import net.mcreator.jujutsucraft.procedures.GetEntityFromUUIDProcedure;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "raldator", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DamageEvents {

    // Context of an attack in progress; nested hits on the same target in the
    // same tick reuse the outer hit's physical flag.
    private record Ctx(DamageSource source, LivingEntity target, Player player, boolean physical, boolean owned,
            long tick) {
    }

    /**
     * One stack per thread, so nested attack events on the same thread see each other's entries;
     * the whole ThreadLocal value is dropped with remove() once the last entry is popped.
     */
    private static final ThreadLocal<Deque<Ctx>> STACK = ThreadLocal.withInitial(ArrayDeque::new);

    private static boolean companion(DamageSource s) {
        return s.m_7639_() instanceof ShikigamiEntity || s.m_7640_() instanceof ShikigamiEntity;
    }

    /**
     * A Player is its own owner. For other entities, the OWNER_UUID string in their persistent
     * data is looked up. An empty string, a non-player result or an IllegalArgumentException from
     * the lookup gives null.
     */
    private static Player owner(Entity e) {
        if (e instanceof Player p)
            return p;
        if (e == null || e instanceof ShikigamiEntity)
            return null;
        String u = e.getPersistentData().m_128461_("OWNER_UUID");
        if (u.isEmpty())
            return null;
        try {
            return GetEntityFromUUIDProcedure.execute(e.m_9236_(), u) instanceof Player q ? q : null;
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    /**
     * Tries the m_7640_ entity first when it is not a player, then falls back to m_7639_. owned is
     * true only when the player was found through a non-player entity's OWNER_UUID. Example: when
     * a Player is both m_7640_ and m_7639_, the first branch is skipped, so p is that player and
     * owned is false.
     */
    private static Ctx context(LivingEntity t, DamageSource s) {
        Player p = null;
        boolean owned = false;
        if (!companion(s)) {
            Entity direct = s.m_7640_();
            if (direct != null && !(direct instanceof Player)) {
                p = owner(direct);
                owned = p != null;
            }
            if (p == null) {
                p = owner(s.m_7639_());
                owned = p != null && !(s.m_7639_() instanceof Player);
            }
        }
        String st = s.m_19385_();
        boolean physical = false;
        // Only unowned player hits can be physical. Trace: skill 102 rounds to 102, and 102 % 100
        // = 2, so the hit is physical. Skill -100 gives remainder 0 with v < 0, so it is physical.
        // Skill 1 fails the final range test. Skill 0 counts only with source "damage_combat".
        if (p != null && !owned) {
            long v = Math.round(p.getPersistentData().m_128459_("skill"));
            long m = v % 100L;
            // A "player" source, a skill id ending in 00-02 (other than 1-99),
            // or no skill with a combat source counts as physical.
            physical = st.equals("player")
                    || (v >= -100L && m >= 0L && m <= 2L && (v < 0L || v >= 100L))
                    || (v == 0L && st.equals("damage_combat"));
        }
        return new Ctx(s, t, p, physical, owned, t.m_9236_().m_46467_());
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onAttackStart(LivingAttackEvent ev) {
        if (ev.getEntity().m_9236_().m_5776_())
            return;
        Deque<Ctx> ds = STACK.get();
        Ctx c = context(ev.getEntity(), ev.getSource());
        // Entries from an earlier tick are dropped first, so a start that never got its matching
        // end cannot leak its flag into later hits.
        while (!ds.isEmpty() && ds.peek().tick != c.tick)
            ds.pop();
        Ctx prev = ds.peek();
        if (prev != null && prev.player != null && prev.player == c.player && prev.target == c.target) {
            c = new Ctx(c.source, c.target, c.player, prev.physical, c.owned, c.tick);
        }
        ds.push(c);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onAttackEnd(LivingAttackEvent ev) {
        Deque<Ctx> ds = STACK.get();
        // Pops only when the top entry holds the same DamageSource instance and target.
        // receiveCanceled on both handlers makes canceled attacks still push and pop in pairs.
        if (!ds.isEmpty() && ds.peek().source == ev.getSource() && ds.peek().target == ev.getEntity())
            ds.pop();
        if (ds.isEmpty())
            STACK.remove();
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onHurt(LivingHurtEvent ev) {
        if (ev.getEntity().m_9236_().m_5776_() || companion(ev.getSource()))
            return;
        Ctx c = context(ev.getEntity(), ev.getSource());
        // Damage with no resolved player, or damage a player deals to itself, is left unchanged.
        if (c.player == null || c.player == c.target)
            return;
        Ctx front = STACK.get().peek();
        if (front != null && front.player == c.player && front.target == c.target && front.tick == c.tick)
            c = new Ctx(c.source, c.target, c.player, front.physical, c.owned, c.tick);

        String t = c.source.m_19385_();
        // Only owned hits and player, combat or curse sources are scaled.
        if (!c.owned && !t.equals("player") && !t.equals("damage_combat") && !t.equals("damage_curse"))
            return;

        // Scale by the trait multiplier, capped at the largest float.
        double mult = c.physical ? TraitData.meleeMult(c.player) : TraitData.ctMult(c.player);
        float amount = ev.getAmount();
        // A NaN, infinite or negative multiplier leaves the amount untouched. Example: mult 1.5 on
        // 4.0 gives 6.0, and a huge product is held at Float.MAX_VALUE rather than becoming
        // infinity after the float cast.
        if (!Double.isFinite(mult) || mult < 0)
            return;
        ev.setAmount((float) Math.min(Float.MAX_VALUE, amount * mult));
        if (TraitConfig.debugDamage()) {
            c.player.m_5661_(
                    Component.m_237113_("[JT] " + (c.physical ? "physical" : "cursed energy") + " x" + mult + " "
                            + amount + " -> " + ev.getAmount()),
                    true);
        }
    }
}
