package com.obsadex.mollyanna.client.blackflash;

/**
 * Client effects of the Black Flash.
 */
public final class BlackFlashFx {
    /**
     * A view of a panel: its centre (cx, cy), yaw, pitch, distance to the focus and
     * focal length. VelocityFx hands these to its shader.
     */
    public record Camera(double cx, double cy, double yaw, double pitch, double dist, double focal) {}

    private BlackFlashFx() {}
}
