// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Player (profile, abilities, cooldowns, attacks, Forge's player tick events); only the members the mods call plus what makes them work.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = gameProfile;
        m_20084_(gameProfile.getId());
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1)
                .m_22266_(Attributes.f_22283_);
    }

    public GameProfile m_36316_() { return gameProfile; }

    public Abilities m_150110_() { return abilities; }

    public ItemCooldowns m_36335_() { return cooldowns; }

    /** Items beyond the hands. */
    public final java.util.List<net.minecraft.world.item.ItemStack> inventory = new java.util.ArrayList<>();

    /** addItem: into the empty main hand, else onto the rest of the inventory. */
    public boolean m_36356_(net.minecraft.world.item.ItemStack stack) {
        if (m_21120_(net.minecraft.world.InteractionHand.MAIN_HAND).m_41619_()) m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, stack);
        else inventory.add(stack);
        return true;
    }

    @Override
    public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }

    /** Chat or action-bar text for this player; server players print it (ServerPlayer.messages). */
    public void m_5661_(Component message, boolean actionBar) {
    }

    @Override
    public boolean m_6673_(DamageSource source) { return super.m_6673_(source) || abilities.f_35934_; }

    /** Forge's PlayerTickEvent START and END around the living tick. */
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        cooldowns.m_41518_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    // Melee: the strength of a hit grows with the ticks since the last one (f_20922_).

    public float m_36333_() { return (float) (20.0 / m_21133_(Attributes.f_22283_)); }

    public float m_36403_(float partialTick) { return Math.max(0.0F, Math.min(1.0F, (f_20922_ + partialTick) / m_36333_())); }

    public void m_36334_() { f_20922_ = 0; }

    /** AttackEntityEvent (cancel stops it), then a player-attack hit scaled by attack strength. */
    public void m_5706_(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target)) || !target.m_6097_()) return;
        float strength = m_36403_(0.5F);
        float damage = (float) m_21133_(Attributes.f_22281_) * (0.2F + strength * strength * 0.8F);
        m_36334_();
        if (target.m_6469_(m_269291_().m_269075_(this), damage)) m_21335_(target);
    }
}
