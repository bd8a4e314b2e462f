// Stand-in for Minecraft 1.20.1's net.minecraft.world.damagesource.DamageSources (factory of a level's damage sources); only the members the mods call.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /** Any damage type by name; the host uses it for its hurt verb. */
    public DamageSource source(String msgId, Entity direct, Entity causing) { return new DamageSource(msgId, direct, causing); }

    public DamageSource m_269333_(LivingEntity mob) { return source("mob", mob, mob); }

    public DamageSource m_269075_(Player player) { return source("player", player, player); }
}
