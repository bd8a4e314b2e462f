/*
 * Hooks two game events on the Forge event bus: a rare swap of natural monster spawns for her, and
 * trait advancements for the player credited with her kill. Both listeners run at LOWEST priority,
 * after listeners registered at higher priorities, and both act only on a ServerLevel.
 */
package com.obsadex.mollyanna;

import dev.raldator.Trait;
import dev.raldator.fix.MollyannaRewards;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "mollyanna")
public final class MollyannaWorldEvents {
    private MollyannaWorldEvents() {}

    /** Natural-spawn eligibility: only fresh natural monster spawns that are not
     *  already her are candidates; mobs read back from disk are skipped. */
    public static boolean eligible(Mob mob, boolean loadedFromDisk) {
        // Excluding MollyannaNpc keeps her own join, fired when the replacement is added, from
        // being swapped again.
        if (loadedFromDisk || mob instanceof MollyannaNpc || mob.getSpawnType() != MobSpawnType.NATURAL) return false;
        return mob.m_6095_().m_20674_() == MobCategory.MONSTER;
    }

    /** Each eligible monster joining a server level has a 1 in 100000 chance to be
     *  replaced by her. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void naturalSpawn(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof Mob mob) || !eligible(mob, event.loadedFromDisk())) return;
        if (level.f_46441_.m_188503_(100000) != 0) return;
        MollyannaNpc replacement = MollyannaNpcs.MOLLYANNA.get().m_20615_(level);
        if (replacement == null) return;
        // Take the replaced mob's position and rotation.
        replacement.m_7678_(mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), mob.m_146908_(), mob.m_146909_());
        // If the level rejects her at that spot, the original mob joins unchanged.
        if (!level.m_45786_(replacement)) return;
        // Lets finalize-spawn listeners act on her; one may cancel, which is checked next.
        net.minecraftforge.event.ForgeEventFactory.onFinalizeSpawn(replacement, level, level.m_6436_(replacement.m_20183_()), MobSpawnType.NATURAL, null, null);
        if (replacement.isSpawnCancelled()) return;
        // The original join is cancelled only once she is added, so a failed add leaves the
        // original mob rather than neither.
        if (level.m_7967_(replacement)) event.setCanceled(true);
    }

    /** Grants every criterion of each enabled trait advancement to the player
     *  credited with her death. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void killed(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof MollyannaNpc npc) || !(npc.m_9236_() instanceof ServerLevel)) return;
        net.minecraft.world.entity.Entity source = event.getSource().m_7639_();
        // Credit goes to a ServerPlayer that caused the damage, falling back to her m_21232_
        // entity when that is a ServerPlayer; anything else grants nothing.
        net.minecraft.server.level.ServerPlayer player = source instanceof net.minecraft.server.level.ServerPlayer killer ? killer
                : npc.m_21232_() instanceof net.minecraft.server.level.ServerPlayer attacker ? attacker : null;
        if (player == null) return;
        for (Trait trait : MollyannaRewards.enabledTraits(event)) {
            net.minecraft.advancements.Advancement advancement = player.m_9236_().m_7654_().m_129889_()
                    .m_136041_(new net.minecraft.resources.ResourceLocation("raldator", trait.id));
            // Trait ids without a loaded advancement in that namespace are skipped.
            if (advancement == null) continue;
            // Awarding every criterion completes the advancement in one pass.
            for (String criterion : advancement.m_138325_().keySet()) player.m_8960_().m_135988_(advancement, criterion);
        }
    }
}
