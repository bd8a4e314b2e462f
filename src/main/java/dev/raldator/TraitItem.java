/*
 * Defines a single-trait unlock item: custom traits show their display text for the name and
 * tooltip, and others use the inherited name and a translated description. Using it on the server
 * checks canGain, then ownership, and only then sets the trait, adds its effect and consumes one
 * item.
 */
package dev.raldator;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class TraitItem extends Item {

    private final Trait trait;

    public TraitItem(Trait trait) {
        super(new Item.Properties()
            .m_41487_(1)
            .m_41486_()
            .m_41497_(Rarity.EPIC));
        this.trait = trait;
    }

    /** Custom traits show their configured name instead of a lang key. */
    @Override
    public Component m_7626_(ItemStack stack) {
        return trait.isCustom() ? Component.m_237113_(trait.display)
                                : super.m_7626_(stack);
    }

    /**
     * Both string getters also return the display text for custom traits, matching the component
     * name.
     */
    @Override
    public String m_5524_() {
        return trait.isCustom() ? trait.display : super.m_5524_();
    }

    @Override
    public String m_5671_(ItemStack stack) {
        return trait.isCustom() ? trait.display : super.m_5671_(stack);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) { return UseAnim.EAT; }

    @Override
    public boolean m_5812_(ItemStack stack) { return true; }

    /**
     * The description key is built from trait.id; for example, id foo gives
     * "item.raldator.item_foo.description_0".
     */
    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        if (trait.isCustom()) {
            tooltip.add(Component.m_237113_(
                "[Right Click] Unlock " + trait.display
                + ". Stats, name and command are set in /jjt edit."));
        } else {
            tooltip.add(Component.m_237115_(
                "item.raldator.item_" + trait.id + ".description_0"));
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        InteractionResultHolder<ItemStack> result = super.m_7203_(level, player, hand);
        // Runs only when level.m_5776_() is false; otherwise the inherited result is returned
        // unchanged.
        if (!level.m_5776_()) {
            // Traits that cannot currently be gained are refused.
            if (!CustomTrait.canGain(trait)) {
                player.m_5661_(Component.m_237113_(
                    "This trait is currently disabled."), false);
            } else if (TraitData.has(player, trait)) {
                player.m_5661_(Component.m_237115_("message.raldator.already_unlocked"), false);
            } else {
                // canGain was checked above, so set grants here; grantEffect is passed true so any
                // max health the effect adds is also healed.
                TraitData.set(player, trait, true);
                TraitData.grantEffect(player, trait, true);
                // Shrinks the stack in the result holder by one; the same holder is returned
                // below.
                result.m_19095_().m_41774_(1);
            }
        }
        return result;
    }
}
