/*
 * Applies the trait system to non-player living entities. Right-clicking one with a trait item
 * grants the trait and sets jt_npc_traits, which keeps the tick handler calling update; update
 * aligns effects, maximum health, curse energy, extra technique runs, fatigue and night vision
 * with the stored traits. Damage from such entities, or from things whose OWNER_UUID points to
 * them, is scaled by their multipliers. All state lives under jt_ keys in each entity's persistent
 * data.
 */
package dev.raldator.roll;

import dev.raldator.CustomTrait;
import dev.raldator.Trait;
import dev.raldator.TraitData;
import dev.raldator.TraitStore;

import java.util.UUID;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.CursedTechniqueOnPotionActiveTickProcedure;
import net.mcreator.jujutsucraft.procedures.GetEntityFromUUIDProcedure;
import net.mcreator.jujutsucraft.procedures.ReverseCursedTechniqueOnEffectActiveTickProcedure;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Gives non-player living entities traits through the shared trait definitions. */
@Mod.EventBusSubscriber(modid="raldator")
public final class NpcTraits {
    /**
     * Mode OFF_ALL switches a trait off even when the entity's data still has it.
     */
    public static boolean active(Entity entity, Trait trait) {
        return entity.getPersistentData().m_128471_(trait.key) && CustomTrait.mode(trait) != CustomTrait.OFF_ALL;
    }
    /**
     * A fixed modifier id lets health find, compare and replace its own max-health modifier
     * instead of adding a new one on each tick.
     */
    private static final UUID HP = UUID.fromString("0c3d663a-ded4-4a92-b049-a6ef21dffb65");

    /**
     * Runs at highest priority; the first trait whose item matches the held stack is chosen, and a
     * hand that holds no trait item falls through untouched.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void interact(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof LivingEntity target) || target instanceof Player) return;
        ItemStack stack = event.getEntity().m_21120_(event.getHand());
        Trait selected = null;
        for (Trait trait : Trait.values()) if (trait.item.get() == stack.m_41720_()) { selected = trait; break; }
        if (selected == null) return;
        Trait trait = selected;

        // The event is cancelled with SUCCESS on both sides, before the client-side return below,
        // so the interaction ends here on both sides.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (event.getLevel().m_5776_()) return;
        TraitStore.ensureLoaded(event.getEntity().m_20194_());
        if (!target.m_6084_()) return;
        if (!CustomTrait.canGain(trait)) {
            event.getEntity().m_5661_(Component.m_237113_("This trait is currently disabled."), false);
            return;
        }
        if (TraitData.has(target, trait)) {
            event.getEntity().m_5661_(Component.m_237113_(target.m_7755_().getString()+" already has "+trait.display+"."), false);
            return;
        }

        TraitData.set(target, trait, true);
        // jt_npc_traits keeps tick calling update for this entity, and calling update now makes
        // the effect and bonuses appear at once.
        target.getPersistentData().m_128379_("jt_npc_traits", true); update(target);
        if (!event.getEntity().m_150110_().f_35937_) stack.m_41774_(1);
        event.getEntity().m_5661_(Component.m_237113_(target.m_7755_().getString()+" received "+trait.display+"."), false);
        String commands = CustomTrait.command(trait.ordinal());
        // Configured commands are split on ";;", trimmed and stripped of one leading slash, so
        // "/say hi ;; " runs only "say hi"; they run from a command source built from the target.
        if (commands != null && !commands.isBlank() && target.m_20194_() != null) for (String command : commands.split(";;")) {
            command = command.trim();
            if (command.startsWith("/")) command = command.substring(1);
            if (!command.isBlank()) target.m_20194_().m_129892_().m_230957_(target.m_20203_().m_81325_(4).m_81324_(), command);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void tick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity() instanceof Player || event.getEntity().m_9236_().m_5776_() || !event.getEntity().m_6084_()) return;
        // Entities that were never granted a trait and hold none are skipped, so ordinary mobs
        // cost nothing per tick.
        if (!event.getEntity().getPersistentData().m_128471_("jt_npc_traits") && !TraitData.hasAny(event.getEntity())) return;
        update(event.getEntity());
    }

    public static void update(LivingEntity entity) {
        if (!(entity.m_9236_() instanceof ServerLevel)) return;
        TraitStore.ensureLoaded(entity.m_20194_());
        var data = entity.getPersistentData();
        for (Trait trait : Trait.values()) {
            // Each trait's effect is added or removed to match whether the trait is stored and not
            // in mode OFF_ALL.
            boolean on = TraitData.has(entity, trait) && CustomTrait.mode(trait) != CustomTrait.OFF_ALL;
            // An effect is added (duration -1, level 0, not ambient, not visible) or removed only
            // when its presence differs, so a steady state does nothing on each tick.
            if (on && !entity.m_21023_(trait.effect.get()))
                entity.m_7292_(new MobEffectInstance(trait.effect.get(), -1, 0, false, false));
            else if (!on && entity.m_21023_(trait.effect.get())) entity.m_21195_(trait.effect.get());
        }
        health(entity);
        // Persistent tags remember the last applied maximum and the raw base, so the trait
        // multiplier is applied to the raw value rather than stacking on itself each tick.
        var vars = entity.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null);
        if (vars != null) {
            double last = data.m_128459_("jt_npc_ce_last");
            // Example: a raw 100 raised to 150 is stored as last 150; on the next tick MAX still
            // equals 150, so base is read back as 100 instead of compounding. If something else
            // sets MAX to 120, it no longer matches last, and 120 becomes the new raw.
            double base = data.m_128471_("jt_npc_ce_known") && vars.PlayerCursePowerMAX == last
                ? data.m_128459_("jt_npc_ce_raw") : vars.PlayerCursePowerMAX;
            double max = TraitData.applyCe(entity, base);
            double previous = vars.PlayerCursePowerMAX;
            vars.PlayerCursePowerMAX = max;
            // Current energy rises by any increase in the maximum, but a falling maximum lowers it
            // only through the clamp into 0..max.
            vars.PlayerCursePower = Math.min(max, Math.max(0.0, vars.PlayerCursePower
                + Math.max(0.0, max - previous)));
            // On every twentieth tick count, regenBonus times 1% of PlayerCursePowerFormer is
            // added and then clamped into 0..max; a negative Former adds nothing.
            if (entity.f_19797_ % 20 == 0) vars.PlayerCursePower = Math.min(max, Math.max(0.0,
                vars.PlayerCursePower + TraitData.regenBonus(entity)
                * Math.max(0.0, vars.PlayerCursePowerFormer*0.01)));
            data.m_128347_("jt_npc_ce_last", max);
            data.m_128347_("jt_npc_ce_raw", base);
            data.m_128379_("jt_npc_ce_known", true);
        }
        speedBoost(entity.m_9236_(), entity, data);
        reverseTechniqueBoost(entity.m_9236_(), entity, data);
        nightVision(entity, data);
    }

    private static void health(LivingEntity entity) {
        AttributeInstance attr = entity.m_21051_(Attributes.f_22276_);
        if (attr == null) return;
        double bonus = TraitData.healthBonus(entity);
        AttributeModifier old = attr.m_22111_(HP);
        // A modifier already at the wanted bonus, within 1e-9, is left alone so that maximum
        // health is not reapplied on each tick.
        if (old != null && Math.abs(old.m_22218_()-bonus) < 1.0E-9) return;
        if (old == null && bonus == 0.0) return;
        float previousMax = entity.m_21233_();
        if (old != null) attr.m_22130_(old);
        if (bonus != 0.0) attr.m_22118_(new AttributeModifier(HP, "raldator npc health",
                bonus, AttributeModifier.Operation.MULTIPLY_BASE));
        float currentMax = entity.m_21233_();
        // Health rises by the gain in maximum: a maximum going from 20 to 30 with health 12 gives
        // 22. A drop in maximum only clamps health to the new value.
        entity.m_21153_(Math.min(currentMax, entity.m_21223_() + Math.max(0, currentMax-previousMax)));
    }

    /**
     * A living entity is its own owner; any other entity resolves an OWNER_UUID string through
     * GetEntityFromUUIDProcedure, and null comes back when the string is empty, malformed or names
     * no living entity.
     */
    private static LivingEntity owner(Entity e) {
        if (e instanceof LivingEntity living) return living;
        if (e == null) return null;

        String id = e.getPersistentData().m_128461_("OWNER_UUID");
        if (id.isEmpty()) return null;

        try {
            return GetEntityFromUUIDProcedure.execute(e.m_9236_(), id) instanceof LivingEntity living
                ? living : null;
        } catch (IllegalArgumentException malformedId) {
            return null;
        }
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void damage(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        DamageSource source = event.getSource();
        // The attacker is the owner of the source's first entity, or failing that of its second;
        // player attackers, self-damage and attackers without traits are left alone.
        LivingEntity attacker = owner(source.m_7639_());
        if (attacker == null) attacker = owner(source.m_7640_());
        if (attacker == null || attacker instanceof Player || attacker == event.getEntity()
            || !TraitData.hasAny(attacker)) return;

        long skill = Math.round(attacker.getPersistentData().m_128459_("skill"));
        String type = source.m_19385_();
        // Damage counts as indirect when the source's second entity exists and differs from the
        // resolved attacker.
        boolean indirect = source.m_7640_() != null && source.m_7640_() != attacker;
        // A direct hit counts as melee for the mob or player types, for damage_combat with skill
        // 0, or for a skill whose remainder by 100 is 0 to 2 and that lies outside 0..99. For
        // example, 102 and -100 qualify, while 2, 150 and -101 don't.
        boolean melee = !indirect && (type.equals("mob") || type.equals("player")
            || type.equals("damage_combat") && skill == 0
            || skill >= -100 && skill % 100 >= 0 && skill % 100 <= 2 && (skill < 0 || skill >= 100));
        // A hit that is neither melee nor indirect and whose type is neither damage_combat nor
        // damage_curse stays unscaled; every other non-melee hit uses the technique multiplier.
        if (!melee && !indirect && !type.equals("damage_combat") && !type.equals("damage_curse")) return;

        double mult = melee ? TraitData.meleeMult(attacker) : TraitData.ctMult(attacker);
        // A NaN, infinite or negative multiplier is ignored, and the product is capped at
        // Float.MAX_VALUE before narrowing to float.
        if (Double.isFinite(mult) && mult >= 0)
            event.setAmount((float)Math.min(Float.MAX_VALUE, event.getAmount() * mult));
    }

    public static void nightVision(LivingEntity entity, CompoundTag data) {
        MobEffect nightVision = MobEffects.f_19611_;
        MobEffectInstance current = entity.m_21124_(nightVision);
        long time = entity.m_9236_().m_46467_();
        long remaining = data.m_128454_("jt_nv_until") - time;
        // The effect counts as this code's own only when jt_nv is set, the present effect matches
        // the granted level 0, and its duration is within one tick of jt_nv_until minus now.
        boolean owned = data.m_128471_("jt_nv") && current != null && current.m_19564_() == 0 && Math.abs(current.m_19557_() - remaining) <= 1;
        // Without the trait, only an owned effect is removed, so night vision from elsewhere
        // survives; both tags are cleared either way.
        if (!TraitData.nightVision(entity)) {
            if (owned) entity.m_21195_(nightVision);
            data.m_128379_("jt_nv", false); data.m_128473_("jt_nv_until"); return;
        }
        // A foreign effect is left alone. An owned one is refreshed only once its duration drops
        // below 240, which is about 160 ticks after each 400-tick grant.
        if (current != null && (!owned || current.m_19557_() >= 240)) {
            if (!owned) data.m_128379_("jt_nv", false);
            return;
        }
        entity.m_7292_(new MobEffectInstance(nightVision, 400, 0, true, false));
        data.m_128379_("jt_nv", true); data.m_128356_("jt_nv_until", time + 400);
    }

    public static void speedBoost(Level level, LivingEntity entity, CompoundTag data) {
        double mult = TraitData.speedMult(entity);
        // PERFECT_BODY under SIMPLE_DOMAIN turns the boost off, which also resets the accumulator.
        if (TraitData.has(entity,Trait.PERFECT_BODY) && entity.m_21023_(JujutsucraftModMobEffects.SIMPLE_DOMAIN.get())) mult = 1;
        if (mult <= 1 || !entity.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get())) {
            data.m_128347_("jt_speed_acc", 0); return;
        }

        // Fractional extra runs accumulate: a multiplier of 1.5 adds 0.5 per tick, giving one
        // extra technique run every second tick, and the remainder is carried over.
        double acc = data.m_128459_("jt_speed_acc") + mult - 1;
        int extra = (int)Math.floor(acc); data.m_128347_("jt_speed_acc", acc - extra);
        double skillBefore = data.m_128459_("skill");
        // Extra runs stop as soon as the entity dies, loses CURSED_TECHNIQUE or its skill value
        // changes.
        for (int i=0; i<extra && entity.m_6084_() && entity.m_21023_(JujutsucraftModMobEffects.CURSED_TECHNIQUE.get())
            && data.m_128459_("skill")==skillBefore; i++) {
            long skill = Math.round(data.m_128459_("skill"));
            // Skills such as 102 or -102 match, but 2 does not. After each extra run of a matching
            // skill, cnt5 is lowered by one as long as it is at least 2.
            boolean blackFlash = Math.abs(skill)%100==2 && (skill<0 || skill>=100);
            CursedTechniqueOnPotionActiveTickProcedure.execute(level, entity.m_20185_(), entity.m_20186_(),
                entity.m_20189_(), entity);
            double cnt5 = data.m_128459_("cnt5");
            if (blackFlash && cnt5 >= 2) data.m_128347_("cnt5", cnt5-1);
        }
    }

    public static void reverseTechniqueBoost(Level level, LivingEntity entity, CompoundTag data) {
        MobEffect rc = JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get();
        boolean active = entity.m_21023_(rc);
        double speed = TraitData.rctSpeed(entity);
        double recuperationFatigue = TraitData.fatigueMult(entity);
        if (active && speed > 1) {
            // This uses the same accumulator scheme as speedBoost: a speed of 2.0 gives one extra
            // reverse-technique run per tick while the effect lasts, and an inactive effect or a
            // speed of at most 1 resets the accumulator.
            double acc = data.m_128459_("jt_rct_acc") + speed - 1;
            int extra = (int)Math.floor(acc); data.m_128347_("jt_rct_acc", acc - extra);
            for (int i=0; i<extra && entity.m_6084_() && entity.m_21023_(rc); i++)
                ReverseCursedTechniqueOnEffectActiveTickProcedure.execute(level, entity.m_20185_(),
                    entity.m_20186_(), entity.m_20189_(), entity);
        } else data.m_128347_("jt_rct_acc", 0);

        MobEffect fatigue = JujutsucraftModMobEffects.FATIGUE.get();
        MobEffectInstance current = entity.m_21124_(fatigue);
        int duration = current == null ? 0 : current.m_19557_();
        // jt_fatigue_last holds the duration seen at the end of the previous call, so growth since
        // then can be told apart from the normal countdown.
        int previous = (int)data.m_128459_("jt_fatigue_last");
        if (active && recuperationFatigue != 1 && duration > previous) {
            // Only the growth is scaled, rounded up: with previous 100, now 140 and a multiplier
            // of 0.5, the result is 100 + 20 = 120; a multiplier of 1.5 gives 160.
            int updated = Math.max(0, previous + (int)Math.ceil((duration - previous) * recuperationFatigue));
            if (updated != duration) {
                entity.m_21195_(fatigue);
                if (updated > 0) entity.m_7292_(new MobEffectInstance(fatigue, updated, 0, false, false));
                duration = updated;
            }
        }
        data.m_128347_("jt_fatigue_last", duration);
    }
}
