// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.PlayerModel (player model with sleeves); only the members the mods call.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    public final ModelPart f_103374_, f_103375_;

    public PlayerModel(boolean slim) {
        super(slim ? 2.5f : 2f);
        f_103374_ = part("left_sleeve", f_102812_.f_104200_, f_102812_.f_104201_, 0);
        f_103375_ = part("right_sleeve", f_102811_.f_104200_, f_102811_.f_104201_, 0);
    }
}
