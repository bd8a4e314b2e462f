// Stand-in for Forge's net.minecraftforge.fml.DistExecutor (runs code only on the given physical side).
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    /** Host hook: the physical side of this JVM (the integrated server with a client is CLIENT). */
    public static Dist dist = Dist.CLIENT;

    private DistExecutor() {
    }

    public static void unsafeRunWhenOn(Dist side, Supplier<Runnable> toRun) {
        if (side == dist) toRun.get().run();
    }
}
