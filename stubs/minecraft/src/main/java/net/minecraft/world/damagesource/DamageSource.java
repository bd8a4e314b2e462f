// Stand-in for Minecraft 1.20.1's net.minecraft.world.damagesource.DamageSource (damage type name plus the entities behind it); only the members the mods call.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity directEntity;
    private final Entity causingEntity;

    /** The game keys sources by a registered damage type; here the type is its message id (e.g. "player", "mob", "generic"). */
    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public String m_19385_() { return msgId; }

    public Entity m_7639_() { return causingEntity; }

    public Entity m_7640_() { return directEntity; }
}
