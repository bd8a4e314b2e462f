// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.Mob (target, goal selectors, navigation, spawn data with Forge's spawn type); only the members the mods call plus what makes them work.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector f_21345_ = new GoalSelector();
    protected final GoalSelector f_21346_ = new GoalSelector();
    protected PathNavigation f_21344_;
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean noAi;
    private MobSpawnType spawnType;
    private boolean spawnCancelled;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21344_ = m_6037_(level);
        if (level != null && !level.m_5776_()) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
    }

    protected void m_8099_() {
    }

    protected PathNavigation m_6037_(Level level) { return new PathNavigation(this, level); }

    public PathNavigation m_21573_() { return f_21344_; }

    public LivingEntity m_5448_() { return target; }

    public void m_6710_(LivingEntity target) { this.target = target; }

    public boolean m_21525_() { return noAi; }

    public void m_21557_(boolean noAi) { this.noAi = noAi; }

    public boolean m_21532_() { return persistenceRequired; }

    public void m_21530_() { this.persistenceRequired = true; }

    /** Records the spawn reason (Forge's getSpawnType) and keeps the group data. */
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType type, SpawnGroupData data, CompoundTag tag) {
        // Only the spawn type is recorded in this stub; the game also adds a random follow-range
        // bonus and sometimes makes the mob left-handed.
        this.spawnType = type;
        return data;
    }

    public final MobSpawnType getSpawnType() { return spawnType; }

    public final boolean isSpawnCancelled() { return spawnCancelled; }

    public final void setSpawnCancelled(boolean cancel) { this.spawnCancelled = cancel; }

    /** Melee hit with the attack damage attribute as a mob-attack damage source. */
    @Override
    public boolean m_7327_(Entity target) {
        // Plain attack damage in this stub; the game's melee also adds enchantment damage,
        // knockback and fire aspect.
        boolean hurt = target.m_6469_(m_269291_().m_269333_(this), (float) m_21133_(Attributes.f_22281_));
        if (hurt) m_21335_(target);
        return hurt;
    }

    @Override
    protected void m_6140_() {
        if (noAi) return;
        f_21346_.m_25373_();
        f_21345_.m_25373_();
        f_21344_.m_7638_();
    }
}
