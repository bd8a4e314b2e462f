package dev.raldator.fix;

import com.example.jjshikigami.ShikigamiEntity;
import com.jujutsualm.party.PartyHelper;
import com.jujutsualm.party.PartyManager;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Party targeting for a Shikigami. Kept in its own class so it is only ever loaded when Jujutsu
 * AL&M is present; otherwise the JVM would fail to resolve its classes the first time it runs.
 */
final class AlmParty {

    /** True when {@code target} belongs to a player in the shikigami owner's party. */
    static boolean blocked(Player owner, Entity target) {
        // A shikigami target counts as its owner's; any other entity is resolved to a player
        // owner, which may be null.
        UUID targetOwner = target instanceof ShikigamiEntity s
                ? s.ownerId() : PartyHelper.resolvePlayerOwner(target);
        // A null owner, or a null from m_20194_, means not blocked.
        return targetOwner != null
                && owner.m_20194_() != null
                && PartyManager.get(owner.m_20194_()).areInSameParty(owner.m_20148_(), targetOwner);
    }
}
