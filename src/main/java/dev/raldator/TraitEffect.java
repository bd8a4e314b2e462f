/*
 * Defines a beneficial mob effect tied to one trait and colored by it; for custom traits, both
 * name getters return the trait's display text instead of the inherited ones.
 */
package dev.raldator;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class TraitEffect extends MobEffect {

    private final Trait trait;

    public TraitEffect(Trait trait) {
        super(MobEffectCategory.BENEFICIAL, trait.color);
        this.trait = trait;
    }

    /** Custom traits show their configured display name. */
    @Override
    public Component m_19482_() {
        return trait.isCustom()
            ? Component.m_237113_(trait.display)
            : super.m_19482_();
    }

    @Override
    public String m_19481_() {
        return trait.isCustom() ? trait.display : super.m_19481_();
    }
}
