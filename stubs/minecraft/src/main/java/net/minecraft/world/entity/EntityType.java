// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.EntityType (factory, category and size of an entity kind); only the members the mods call plus the player type.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /** Players are made by the server, never by the type, so its factory gives null as in the game. */
    public static final EntityType<Player> f_20532_ = Builder.<Player>m_20704_((type, level) -> null, MobCategory.MISC)
            .m_20699_(0.6F, 1.8F).m_20702_(32).m_20717_(2).m_20712_("player");

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final int clientTrackingRange;
    private final int updateInterval;
    private final String descriptionId;

    private EntityType(Builder<T> builder, String id) {
        this.factory = builder.factory;
        this.category = builder.category;
        this.width = builder.width;
        this.height = builder.height;
        this.clientTrackingRange = builder.clientTrackingRange;
        this.updateInterval = builder.updateInterval;
        this.descriptionId = "entity." + (id.contains(":") ? id : "minecraft:" + id).replace(':', '.');
    }

    /**
     * Calls the factory with no feature-flag check in this stub, while the game gives null for a
     * type not enabled in the level.
     */
    public T m_20615_(Level level) { return factory.create(this, level); }

    public MobCategory m_20674_() { return category; }

    public String m_20675_() { return descriptionId; }

    public Component m_20676_() { return Component.m_237115_(descriptionId); }

    public float m_20678_() { return width; }

    public float m_20679_() { return height; }

    /** In chunks; players within this range track the entity. */
    public int m_20681_() { return clientTrackingRange; }

    public int m_20682_() { return updateInterval; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> m_20702_(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        public Builder<T> m_20717_(int interval) {
            this.updateInterval = interval;
            return this;
        }

        public EntityType<T> m_20712_(String id) { return new EntityType<>(this, id); }
    }
}
