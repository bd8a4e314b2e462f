// Stand-in for jujutsucraft's GetEntityFromUUIDProcedure: the entity of a server level with the given UUID string.
package net.mcreator.jujutsucraft.procedures;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

public class GetEntityFromUUIDProcedure {
    /** Null for an empty id or off the server; a malformed id throws IllegalArgumentException. */
    public static Entity execute(LevelAccessor world, String uuid) {
        if (uuid == null || uuid.isEmpty() || !(world instanceof ServerLevel level)) return null;
        return level.m_8791_(UUID.fromString(uuid));
    }
}
