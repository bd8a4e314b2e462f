// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.navigation.PathNavigation; plain: with no terrain the mob walks straight toward its goal.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob f_26494_;
    protected final Level f_26495_;
    private Vec3 goal;
    private Entity goalEntity;
    private double speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    /**
     * Always true; the game returns false when no path is found.
     */
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.goal = new Vec3(x, y, z);
        this.goalEntity = null;
        this.speedModifier = speed;
        return true;
    }

    /** Follows the entity until within a block of it. */
    public boolean m_5624_(Entity entity, double speed) {
        m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed);
        this.goalEntity = entity;
        return true;
    }

    public void m_26573_() {
        goal = null;
        goalEntity = null;
    }

    public boolean m_26571_() { return goal == null; }

    /** One step of movement speed × speed modifier toward the goal, facing it. */
    public void m_7638_() {
        if (goal == null) return;
        if (goalEntity != null) {
            if (!goalEntity.m_6084_()) { m_26573_(); return; }
            // The game's path ends where the entity stood; here the goal tracks the entity every
            // tick.
            goal = goalEntity.m_20182_();
        }
        Vec3 offset = goal.m_82546_(f_26494_.m_20182_());
        double distance = offset.m_82553_();
        double step = f_26494_.m_21133_(Attributes.f_22279_) * speedModifier;
        double stopAt = goalEntity != null ? 1.0 : 0.0;
        if (distance - step <= stopAt) {
            Vec3 end = distance > stopAt ? f_26494_.m_20182_().m_82549_(offset.m_82541_().m_82490_(distance - stopAt)) : f_26494_.m_20182_();
            f_26494_.m_6034_(end.f_82479_, end.f_82480_, end.f_82481_);
            m_26573_();
            return;
        }
        // Sets the position directly instead of using the game's move control.
        Vec3 next = f_26494_.m_20182_().m_82549_(offset.m_82541_().m_82490_(step));
        f_26494_.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
        f_26494_.m_146922_((float) Math.toDegrees(Math.atan2(-offset.f_82479_, offset.f_82481_)));
    }
}
