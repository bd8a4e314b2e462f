package com.obsadex.mollyanna.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * One of her visual cues, for the clients tracking her. Kinds: 0 dash (from her to the target),
 * 1 maximum speed stance on and 2 off (at her), 5 hurl (from the victim along its flight). yaw is
 * her heading, atan2(-dx, dz) in degrees; extra adds particles to the kind's own count.
 */
public final class PacketSuiteFx {
    private final int kind;
    private final UUID entity;
    private final Vec3 from;
    private final Vec3 to;
    private final int extra;
    private final float yaw;

    public PacketSuiteFx(int kind, UUID entity, Vec3 from, Vec3 to, int extra, float yaw) {
        this.kind = kind; this.entity = entity; this.from = from; this.to = to; this.extra = extra; this.yaw = yaw;
    }

    /** Reads the fields in the order encode writes them. */
    public PacketSuiteFx(FriendlyByteBuf buf) {
        this(buf.readInt(), buf.m_130259_(), new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()), buf.readInt(), buf.readFloat());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeInt(kind);
        buf.m_130077_(entity);
        buf.writeDouble(from.f_82479_); buf.writeDouble(from.f_82480_); buf.writeDouble(from.f_82481_);
        buf.writeDouble(to.f_82479_); buf.writeDouble(to.f_82480_); buf.writeDouble(to.f_82481_);
        buf.writeInt(extra);
        buf.writeFloat(yaw);
    }

    /** Runs on the client's main thread; the nested class keeps client code off a server. */
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> Client.play(this));
    }

    private static final class Client {
        /**
         * Particles in the client level, 1 block above the given points, drifting slowly along yaw.
         * The stance draws a ring around her (16 points on, 8 off); every other kind a trail from
         * `from` to `to`, two particles per block and at least two.
         */
        static void play(PacketSuiteFx m) {
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            if (level == null) return;
            double heading = Math.toRadians(m.yaw), vx = -Math.sin(heading) * 0.05, vz = Math.cos(heading) * 0.05;
            Vec3 a = m.from, b = m.to;
            if (m.kind == 1 || m.kind == 2) {
                int n = (m.kind == 1 ? 16 : 8) + m.extra;
                for (int i = 0; i < n; i++) {
                    double t = 2.0 * Math.PI * i / n;
                    level.m_7106_(ParticleTypes.f_123751_, a.f_82479_ + Math.cos(t) * 0.8, a.f_82480_ + 1.0, a.f_82481_ + Math.sin(t) * 0.8, vx, 0.02, vz);
                }
                return;
            }
            double dx = b.f_82479_ - a.f_82479_, dy = b.f_82480_ - a.f_82480_, dz = b.f_82481_ - a.f_82481_;
            int n = Math.max(2, (int) (Math.sqrt(dx * dx + dy * dy + dz * dz) * 2.0)) + m.extra;
            for (int i = 0; i <= n; i++) {
                double f = (double) i / n;
                level.m_7106_(ParticleTypes.f_123751_, a.f_82479_ + dx * f, a.f_82480_ + dy * f + 1.0, a.f_82481_ + dz * f, vx, 0.0, vz);
            }
        }
    }
}
