// Stand-in for Minecraft 1.20.1's net.minecraft.world.phys.Vec2 (a pair of floats, e.g. a rotation); only the members the mods call.
package net.minecraft.world.phys;

public class Vec2 {
    public final float f_82470_;
    public final float f_82471_;

    public Vec2(float x, float y) {
        this.f_82470_ = x;
        this.f_82471_ = y;
    }
}
