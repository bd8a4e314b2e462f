// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal (targets the nearest matching entity in follow range); only the members the mods call.
package net.minecraft.world.entity.ai.goal.target;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> targetType;
    private final int randomInterval;
    private final Predicate<LivingEntity> selector;
    private LivingEntity found;

    /**
     * mustReach is dropped; in the game, TargetGoal then keeps only targets the mob can path to.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach, Predicate<LivingEntity> selector) {
        super(mob, mustSee);
        this.targetType = targetType;
        this.randomInterval = randomInterval;
        this.selector = selector;
    }

    /** Looks on average once every randomInterval ticks, as in the game. */
    @Override
    public boolean m_8036_() {
        if (randomInterval > 0 && f_26135_.m_217043_().m_188503_(randomInterval) != 0) return false;
        double range = m_7623_();
        found = null;
        // The game also skips allies and targets the mob cannot attack.
        for (T candidate : f_26135_.m_9236_().m_6443_(targetType, f_26135_.m_20191_().m_82377_(range, 4.0, range),
                e -> e != f_26135_ && e.m_6084_() && (selector == null || selector.test(e)) && (!f_26136_ || f_26135_.m_142582_(e)))) {
            if (found == null || f_26135_.m_20280_(candidate) < f_26135_.m_20280_(found)) found = candidate;
        }
        return found != null;
    }

    @Override
    public void m_8056_() { f_26135_.m_6710_(found); }
}
