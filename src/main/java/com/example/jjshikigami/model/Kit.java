package com.example.jjshikigami.model;

/**
 * Geometry helpers that emit coloured triangles into a CreatureMesh. Points are double[3]; spine
 * and section rows are x, y, z followed by two radii. Every face is wound so that its normal points
 * away from a reference point inside the part, so surfaces face outward.
 */
abstract class Kit {
    /** Colour (0xRRGGBB) of a surface point: t runs along the part, u around or across it. */
    @FunctionalInterface
    interface Paint {
        int at(double t, double u, double x, double y, double z);
    }

    final CreatureMesh mesh;
    final Morphology m;
    final int seed;
    /** When set, the next loftRaw starts its frames from this normal instead of choosing one. */
    double[] forcedNrm;

    Kit(CreatureMesh mesh, Morphology m, int seed) {
        this.mesh = mesh;
        this.m = m;
        this.seed = seed;
        mesh.size = Sizes.of(m.form, m);
    }

    double[] v(double x, double y, double z) {
        return new double[]{x, y, z};
    }

    static double[] add(double[] a, double[] b) {
        return new double[]{a[0] + b[0], a[1] + b[1], a[2] + b[2]};
    }

    static double[] mul(double[] a, double s) {
        return new double[]{a[0] * s, a[1] * s, a[2] * s};
    }

    private static double[] sub(double[] a, double[] b) {
        return new double[]{a[0] - b[0], a[1] - b[1], a[2] - b[2]};
    }

    private static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    private static double[] cross(double[] a, double[] b) {
        return new double[]{a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }

    /** The point as far beyond p as from lies before it. */
    private static double[] beyond(double[] p, double[] from) {
        return add(p, sub(p, from));
    }

    /** Unit vector; a zero vector gives straight up. */
    double[] norm(double[] a) {
        double l = Math.sqrt(dot(a, a));
        return l < 1e-12 ? new double[]{0, 1, 0} : mul(a, 1 / l);
    }

    double[] lerp(double[] a, double[] b, double t) {
        return add(a, mul(sub(b, a), t));
    }

    /** Catmull-Rom through the rows at fractional index t, every component interpolated; the ends are clamped. */
    static double[] cr(double[][] spine, double t) {
        int n = spine.length;
        if (n == 1) return spine[0].clone();
        int i = Math.max(0, Math.min(n - 2, (int) Math.floor(t)));
        double f = t - i, f2 = f * f, f3 = f2 * f;
        double[] p0 = spine[Math.max(0, i - 1)], p1 = spine[i], p2 = spine[i + 1], p3 = spine[Math.min(n - 1, i + 2)];
        double[] out = new double[p1.length];
        for (int k = 0; k < out.length; k++)
            out[k] = 0.5 * (2 * p1[k] + (p2[k] - p0[k]) * f + (2 * p0[k] - 5 * p1[k] + 4 * p2[k] - p3[k]) * f2
                    + (3 * p1[k] - p0[k] - 3 * p2[k] + p3[k]) * f3);
        return out;
    }

    /** count rows spread evenly over the spine, the first and last on its ends. */
    double[][] sample(double[][] spine, int count) {
        double[][] out = new double[count][];
        for (int i = 0; i < count; i++)
            out[i] = cr(spine, count == 1 ? 0 : i * (spine.length - 1.0) / (count - 1));
        return out;
    }

    /** One unit normal per row, carried along the path so that the frames do not twist. */
    double[][] frames(double[][] path) {
        return transport(path, null);
    }

    private double[][] transport(double[][] path, double[] start) {
        double[][] out = new double[path.length][];
        double[] n = start;
        for (int i = 0; i < path.length; i++) {
            double[] t = tangent(path, i);
            n = n == null ? across(t) : sub(n, mul(t, dot(n, t)));
            n = dot(n, n) < 1e-12 ? across(t) : norm(n);
            out[i] = n;
        }
        return out;
    }

    private double[] tangent(double[][] path, int i) {
        return norm(sub(path[Math.min(path.length - 1, i + 1)], path[Math.max(0, i - 1)]));
    }

    /** A horizontal unit vector at right angles to t, or x when t is vertical. */
    private double[] across(double[] t) {
        double[] c = cross(t, v(0, 1, 0));
        return dot(c, c) < 1e-8 ? v(1, 0, 0) : norm(c);
    }

    Paint solid(int color) {
        return (t, u, x, y, z) -> color;
    }

    /** Channel by channel from a (t = 0) to b (t = 1). */
    int mix(int a, int b, double t) {
        double k = Math.max(0, Math.min(1, t));
        int out = 0;
        for (int s = 0; s <= 16; s += 8) {
            int ca = a >> s & 255, cb = b >> s & 255;
            out |= (int) Math.round(ca + (cb - ca) * k) << s;
        }
        return out;
    }

    /** Every channel times factor, capped at 255. */
    int shade(int color, double factor) {
        int out = 0;
        for (int s = 0; s <= 16; s += 8)
            out |= (int) Math.min(255, Math.round((color >> s & 255) * Math.max(0, factor))) << s;
        return out;
    }

    double smooth(double edge0, double edge1, double x) {
        double t = Math.max(0, Math.min(1, (x - edge0) / (edge1 - edge0)));
        return t * t * (3 - 2 * t);
    }

    private static int opaque(int rgb) {
        return 0xFF000000 | rgb;
    }

    /** One triangle, wound so that its normal points away from the given point. */
    private void tri(int joint, double[] a, double[] b, double[] c, int argb, double[] away) {
        double[] mid = mul(add(add(a, b), c), 1 / 3.0);
        if (dot(cross(sub(b, a), sub(c, a)), sub(mid, away)) < 0) mesh.tri(joint, a, c, b, argb);
        else mesh.tri(joint, a, b, c, argb);
    }

    private void face(int joint, double[] a, double[] b, double[] c, double[] d, int argb, double[] away) {
        tri(joint, a, b, c, argb, away);
        tri(joint, a, c, d, argb, away);
    }

    /** Ellipsoid with radii rx, ry, rz; t runs from top to bottom and u around. */
    void ball(int joint, double[] c, double rx, double ry, double rz, Paint paint) {
        int lat = 8, lon = 12;
        double[][][] p = new double[lat + 1][lon + 1][];
        for (int i = 0; i <= lat; i++)
            for (int j = 0; j <= lon; j++) {
                double th = Math.PI * i / lat, ph = 2 * Math.PI * j / lon;
                p[i][j] = v(c[0] + rx * Math.sin(th) * Math.cos(ph), c[1] + ry * Math.cos(th),
                        c[2] + rz * Math.sin(th) * Math.sin(ph));
            }
        for (int i = 0; i < lat; i++)
            for (int j = 0; j < lon; j++) {
                double[] mid = lerp(p[i][j], p[i + 1][j + 1], 0.5);
                face(joint, p[i][j], p[i + 1][j], p[i + 1][j + 1], p[i][j + 1],
                        opaque(paint.at((i + 0.5) / lat, (j + 0.5) / lon, mid[0], mid[1], mid[2])), c);
            }
    }

    /**
     * A glowing oval facing along normal, w wide and h tall (tall along up), with a half-transparent
     * halo glowRadius wide around it.
     */
    void glowPatch(int joint, double[] c, double[] normal, double[] up, double w, double h, int glow, double glowRadius) {
        double[] n = norm(normal), u = sub(up, mul(n, dot(up, n)));
        double[] y = dot(u, u) < 1e-12 ? across(n) : norm(u), x = cross(y, n), behind = sub(c, n);
        int halo = 0x60000000 | (glow & 0xFFFFFF);
        for (int i = 0; i < 12; i++) {
            double a0 = Math.PI * i / 6, a1 = Math.PI * (i + 1) / 6;
            double[] p0 = oval(c, x, y, w, h, a0), p1 = oval(c, x, y, w, h, a1);
            tri(joint, c, p0, p1, opaque(glow), behind);
            face(joint, p0, p1, oval(c, x, y, w + glowRadius, h + glowRadius, a1),
                    oval(c, x, y, w + glowRadius, h + glowRadius, a0), halo, behind);
        }
    }

    private static double[] oval(double[] c, double[] x, double[] y, double w, double h, double a) {
        return add(c, add(mul(x, w * Math.cos(a)), mul(y, h * Math.sin(a))));
    }

    /** A tube through the spine rows, resampled to length rings; the flags close its start and end. */
    void loft(int joint, double[][] spine, int length, int sides, Paint paint, boolean capStart, boolean capEnd) {
        loftRaw(joint, sample(spine, length), sides, paint, capStart, capEnd, 0.0, false);
    }

    /**
     * A tube through the section rows as given: each ring lies across the path with radius r1 along
     * the frame normal and r2 across it. twist turns the rings by that many radians from start to
     * end, and inward makes the faces point into the tube. Uses forcedNrm, then clears it.
     */
    void loftRaw(int joint, double[][] section, int sides, Paint paint, boolean capStart, boolean capEnd,
                 double twist, boolean inward) {
        int n = section.length;
        double[][] nrm = transport(section, forcedNrm);
        forcedNrm = null;
        double[][][] ring = new double[n][sides][];
        for (int i = 0; i < n; i++) {
            double[] r = section[i], bi = cross(tangent(section, i), nrm[i]);
            for (int j = 0; j < sides; j++) {
                double a = 2 * Math.PI * j / sides + (n > 1 ? twist * i / (n - 1) : 0);
                ring[i][j] = add(r, add(mul(nrm[i], r[3] * Math.cos(a)), mul(bi, r[4] * Math.sin(a))));
            }
        }
        for (int i = 0; i + 1 < n; i++) {
            double[] axis = lerp(section[i], section[i + 1], 0.5);
            for (int j = 0; j < sides; j++) {
                double[] a = ring[i][j], b = ring[i + 1][j], c = ring[i + 1][(j + 1) % sides], d = ring[i][(j + 1) % sides];
                double[] mid = lerp(a, c, 0.5);
                int col = opaque(paint.at((i + 0.5) / (n - 1), (j + 0.5) / sides, mid[0], mid[1], mid[2]));
                face(joint, a, b, c, d, col, inward ? beyond(mid, axis) : axis);
            }
        }
        if (n > 1 && capStart) cap(joint, section[0], section[1], ring[0], 0, paint, inward);
        if (n > 1 && capEnd) cap(joint, section[n - 1], section[n - 2], ring[n - 1], 1, paint, inward);
    }

    /** Closes a ring with a fan around its centre, facing away from the neighbouring ring's centre. */
    private void cap(int joint, double[] centre, double[] inner, double[][] ring, double t, Paint paint, boolean inward) {
        int col = opaque(paint.at(t, 0.5, centre[0], centre[1], centre[2]));
        for (int j = 0; j < ring.length; j++)
            tri(joint, centre, ring[j], ring[(j + 1) % ring.length], col, inward ? beyond(centre, inner) : inner);
    }

    /**
     * A blade from base to tip, widest (width) at its middle, lying across normal and bowed by bend
     * (if any) at its middle, in 2 + 2n lengths. outer gives it a back face thickness behind the
     * front; otherwise only the front face is made.
     */
    void leaf(int joint, double[] base, double[] tip, double[] normal, double width, double[] bend,
              double thickness, Paint paint, int n, boolean outer) {
        double[] dir = norm(sub(tip, base)), side = cross(normal, dir);
        side = dot(side, side) < 1e-12 ? across(dir) : norm(side);
        double[] fn = cross(dir, side);
        int segs = 2 + 2 * n;
        double[][][] rows = new double[3][segs + 1][];
        for (int k = 0; k <= segs; k++) {
            double t = (double) k / segs, hw = width * 0.5 * Math.sin(Math.PI * t);
            double[] c = lerp(base, tip, t);
            if (bend != null) c = add(c, mul(bend, 4 * t * (1 - t)));
            rows[0][k] = add(c, mul(side, -hw));
            rows[1][k] = c;
            rows[2][k] = add(c, mul(side, hw));
        }
        for (int f = outer ? -1 : 1; f <= 1; f += 2) {
            double[] off = mul(fn, f * thickness / 2);
            for (int k = 0; k < segs; k++)
                for (int e = 0; e <= 2; e += 2) {
                    double[] a = add(rows[e][k], off), b = add(rows[e][k + 1], off);
                    double[] c = add(rows[1][k + 1], off), d = add(rows[1][k], off), mid = lerp(a, c, 0.5);
                    int col = opaque(paint.at((k + 0.5) / segs, e == 0 ? 0.25 : 0.75, mid[0], mid[1], mid[2]));
                    face(joint, a, b, c, d, col, sub(mid, mul(fn, f)));
                }
        }
    }

    /** A cone of the given sides from base (radius) to a point at tip, bowed by bend at its middle. */
    void spike(int joint, double[] base, double[] tip, double[] bend, double radius, Paint paint, int sides, int segments) {
        double[][] rows = new double[segments + 1][];
        for (int k = 0; k <= segments; k++) {
            double t = (double) k / segments;
            double[] p = add(lerp(base, tip, t), mul(bend, 4 * t * (1 - t)));
            rows[k] = new double[]{p[0], p[1], p[2], radius * (1 - t), radius * (1 - t)};
        }
        loftRaw(joint, rows, sides, paint, true, false, 0.0, false);
    }

    /**
     * A rounded lump from a to b with radii w (level) and h (upright) at its fullest; the profile is
     * sin^k, so k below 1 is fuller. n1 lengths of n2 sides.
     */
    void blob(int joint, double[] a, double[] b, double w, double h, double k, int n1, int n2, Paint paint) {
        double[][] rows = new double[n1 + 1][];
        for (int i = 0; i <= n1; i++) {
            double t = (double) i / n1, s = Math.pow(Math.sin(Math.PI * t), k);
            double[] p = lerp(a, b, t);
            rows[i] = new double[]{p[0], p[1], p[2], w * s, h * s};
        }
        forcedNrm = across(norm(sub(b, a)));
        loftRaw(joint, rows, n2, paint, false, false, 0.0, false);
    }

    /** Triangles a-b-c and a-c-d facing away from the point away; twoSided adds the back faces. */
    void quad(int joint, double[] a, double[] b, double[] c, double[] d, int color, boolean twoSided, double[] away) {
        face(joint, a, b, c, d, opaque(color), away);
        if (twoSided) face(joint, a, b, c, d, opaque(color), beyond(lerp(a, c, 0.5), away));
    }
}
