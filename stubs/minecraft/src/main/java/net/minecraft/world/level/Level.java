// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.Level (entities, time, random, side; no terrain); only the members the mods call plus what makes them work.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public abstract class Level implements LevelAccessor {
    /** Host hook: whether a box overlaps terrain. The stand-in world has none. */
    public static Predicate<AABB> terrain = box -> false;
    /** Host hook: sounds and particles sent to players, as one line of text each (there is no transport for them). */
    public static Consumer<String> effects = line -> {};

    public final RandomSource f_46441_ = RandomSource.m_216327_();
    public final boolean f_46443_;
    /** Game time in ticks; the host loads it and ServerLevel's tick counts it up. */
    public long gameTime;
    private final ResourceKey<Level> dimension;
    private final DamageSources damageSources = new DamageSources();
    private final List<Entity> entities = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
    }

    @Override
    public boolean m_5776_() { return f_46443_; }

    @Override
    public MinecraftServer m_7654_() { return null; }

    public long m_46467_() { return gameTime; }

    public ResourceKey<Level> m_46472_() { return dimension; }

    public DamageSources m_269111_() { return damageSources; }

    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(); }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        effects.accept("sound " + sound.m_11660_() + " at " + pos + " (" + source + ", volume " + volume + ", pitch " + pitch + ")");
    }

    /** A particle shown to this level's viewer (the client); reported through the effects hook. */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        effects.accept("particle " + particle + " at (" + x + ", " + y + ", " + z + ")");
    }

    @Override
    public boolean m_45756_(Entity entity, AABB box) { return !terrain.test(box); }

    // Entities.

    /** Forge's EntityJoinLevelEvent decides; a cancelled or removed entity is refused. */
    @Override
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entities.contains(entity)) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false))) return false;
        entities.add(entity);
        return true;
    }

    /** Called by Entity when it is removed; posts EntityLeaveLevelEvent. */
    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    /** Every entity in the level, for the host. */
    public List<Entity> allEntities() { return new ArrayList<>(entities); }

    @Override
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        return m_6443_(Entity.class, box, e -> e != except && filter.test(e));
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities)
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) found.add(type.cast(e));
        return found;
    }

    @Override
    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !p.m_213877_()) players.add(p);
        return players;
    }

    /** One tick for every entity: f_19797_ counts up, then the entity ticks. */
    public void tickEntities() {
        for (Entity e : new ArrayList<>(entities)) {
            if (e.m_213877_()) continue;
            e.f_19797_++;
            e.m_8119_();
        }
    }
}
