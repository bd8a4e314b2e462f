/*
 * Tracks whether a player holds the technique key and, for skill 1907 or 1001907, keeps the charge
 * counter "cnt10" at 19 while the key is held. The charge is marked launched once the key is up
 * and the counter is at 19 or more. pressed and released fill HELD, and held() reads HELD before
 * the NBT tag. Both maps hold their keys weakly, so an entity's entries can be dropped once
 * nothing else references it.
 */
package com.obsadex.mollyanna.projection;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class TechniqueInput {

    private static final Map<Entity, Boolean> HELD     = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Entity, Boolean> LAUNCHED = Collections.synchronizedMap(new WeakHashMap<>());

    private TechniqueInput() {}

    public static void pressed(Entity entity) {
        if (entity instanceof Player) HELD.put(entity, true);
    }

    public static void released(Entity entity) {
        if (entity instanceof Player) HELD.put(entity, false);
    }

    public static void beforePunch(Entity entity) {
        if (!(entity instanceof Player)) return;
        CompoundTag nbt = entity.getPersistentData();
        double skill = nbt.m_128459_("skill");
        if (skill != 1907 && skill != 1001907) return;
        double cnt10 = nbt.m_128459_("cnt10");
        // A counter at zero or below starts a fresh charge, and after a launch nothing else
        // happens until then.
        if (cnt10 <= 0) LAUNCHED.put(entity, false);
        if (Boolean.TRUE.equals(LAUNCHED.get(entity))) return;
        if (held(nbt, "PRESS_Z", entity)) {
            // While held, the counter stays at 19: a value of 23 is set back to 19.
            if (cnt10 >= 19) nbt.m_128347_("cnt10", 19.0);
        } else if (cnt10 >= 19) {
            LAUNCHED.put(entity, true);
        }
    }

    public static boolean held(CompoundTag nbt, String tag, Entity entity) {
        double skill = nbt.m_128459_("skill");
        if ("PRESS_Z".equals(tag) && entity instanceof Player && (skill == 1907 || skill == 1001907)) {
            Boolean recorded = HELD.get(entity);
            // Null means no press or release has been recorded for this entity, so the NBT tag
            // decides.
            if (recorded != null) return recorded;
        }
        return nbt.m_128471_(tag);
    }
}
