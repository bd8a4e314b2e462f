// Stand-in for Minecraft 1.20.1's net.minecraft.client.model.HumanoidModel (biped model); only the members the mods call.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/** Head, body, arms and legs at the vanilla pivots; {@code armY} is 2 for wide arms, 2.5 for slim ones. */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102810_, f_102811_, f_102812_;

    public HumanoidModel(float armY) {
        part("head", 0, 0, 0);
        f_102810_ = part("body", 0, 0, 0);
        f_102811_ = part("right_arm", -5, armY, 0);
        f_102812_ = part("left_arm", 5, armY, 0);
        part("right_leg", -1.9f, 12, 0);
        part("left_leg", 1.9f, 12, 0);
    }
}
