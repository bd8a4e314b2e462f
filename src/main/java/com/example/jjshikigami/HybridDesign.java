package com.example.jjshikigami;

import java.util.Random;

/** A shikigami's colour design: an accent near its appearance's hue, fixed by the seed. */
public final class HybridDesign {
    /** 0xRRGGBB. */
    public final int accent;

    public HybridDesign(long seed, Appearance appearance) {
        Random r = new Random(seed * 31 + appearance.ordinal());
        accent = rgb(appearance.hue + (r.nextFloat() - 0.5F) * 0.12F, 0.45F + r.nextFloat() * 0.4F,
                0.55F + r.nextFloat() * 0.45F);
    }

    /** Hue (wrapping), saturation and value in 0..1 to 0xRRGGBB. */
    private static int rgb(float h, float s, float v) {
        float f = (h - (float) Math.floor(h)) * 6F;
        int sector = (int) f % 6;
        float rise = f - (int) f, p = v * (1 - s), q = v * (1 - s * rise), t = v * (1 - s * (1 - rise));
        float[] c = switch (sector) {
            case 0 -> new float[]{v, t, p};
            case 1 -> new float[]{q, v, p};
            case 2 -> new float[]{p, v, t};
            case 3 -> new float[]{p, q, v};
            case 4 -> new float[]{t, p, v};
            default -> new float[]{v, p, q};
        };
        return Math.round(c[0] * 255) << 16 | Math.round(c[1] * 255) << 8 | Math.round(c[2] * 255);
    }
}
