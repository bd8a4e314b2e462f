// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.EntityGetter (entity queries of a level); only the members the mods call plus what they rest on.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {
    /** Entities other than except whose boxes touch box and pass filter. */
    List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter);

    <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter);

    List<? extends Player> m_6907_();

    /** Spectators are left out, as in the game. */
    default <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> !e.m_5833_()); }

    default Player m_46003_(UUID id) {
        for (Player player : m_6907_()) if (player.m_20148_().equals(id)) return player;
        return null;
    }
}
