/*
 * Builds the reusable body parts of a creature (eyes, horns, ears, jointed chains, paws, hooves
 * and wings) by adding joints to the mesh and emitting geometry through the inherited Kit helpers.
 * Parts that come in pairs are built in a loop over s = -1 and s = 1, so one set of offsets is
 * drawn once on each side. Some methods return a joint index so that later parts can attach to it.
 * The static hash and vnoise functions give deterministic value noise from integer lattice hashes.
 */
package com.example.jjshikigami.model;

abstract class Parts extends Kit {
    Parts(CreatureMesh mesh, Morphology m, int seed) {
        super(mesh, m, seed);
    }

    /**
     * The offset is relative to the parent joint. Callers such as chain pass the difference from
     * the previous joint's position for this reason.
     */
    int addJoint(int parent, double ox, double oy, double oz, int shape, double accent) {
        return mesh.addJoint(parent, ox, oy, oz, shape, accent);
    }

    /**
     * The integer arithmetic wraps on overflow, which is harmless here because only the mixed bits
     * matter. The low 24 bits are divided by 2^24, so the result always lies in [0, 1).
     */
    static double hash(int x, int y, int z, int seed) {
        int n = x * 374761393 + y * 668265263 + z * 2147483647 + seed * 1274126177;
        n = (n ^ (n >>> 13)) * 1274126177;
        n = n ^ (n >>> 16);
        return (n & 0xFFFFFF) / 16777216.0;
    }

    /**
     * Trilinear value noise. The eight lattice corners around the point are hashed and blended
     * with smoothstep weights u = t²(3 − 2t). At an integer coordinate the weight is 0 and the
     * corner value is returned exactly. At t = 0.5 the weight is 0.5. The eight weights sum to 1,
     * so the output stays in [0, 1).
     */
    static double vnoise(double x, double y, double z, int seed) {
        int fx = (int) Math.floor(x), fy = (int) Math.floor(y), fz = (int) Math.floor(z);
        double tx = x - fx, ty = y - fy, tz = z - fz;
        double ux = tx * tx * (3 - 2 * tx), uy = ty * ty * (3 - 2 * ty), uz = tz * tz * (3 - 2 * tz);
        double result = 0;
        for (int i = 0; i < 2; i++)
            for (int j = 0; j < 2; j++)
                for (int k = 0; k < 2; k++)
                    result += (i == 0 ? 1 - ux : ux) * (j == 0 ? 1 - uy : uy) * (k == 0 ? 1 - uz : uz)
                            * hash(fx + i, fy + j, fz + k, seed);
        return result;
    }

    /**
     * Eye: a half-sphere white eyeball plus a glowing pupil set flat on its surface.
     */
    void eye(int p, double[] c, double[] toward, double r, int glow, int white, double gR) {
        // The white ball is set back 0.2r against the viewing direction, and the glow patch sits
        // 0.62r forward of the centre. This keeps the pupil in front of the eyeball surface, and
        // the glow radius scales with r through gR * r.
        double[] f = norm(toward);
        ball(p, add(c, mul(f, -r * 0.2)), r * 0.95, r * 0.8, r * 0.95, solid(white));
        glowPatch(p, add(c, mul(f, r * 0.62)), f, v(0.0, 1.0, 0.0), r * 0.68, r * 0.34, glow, gR * r);
    }

    /**
     * Horns: style decides their shape.
     */
    void horns(int p, int style, double[] head, double spread, double scale, Kit.Paint body, int seed) {
        // Each case's sample rows are x, y, z followed by two radii. The last row's 0.002 radii
        // taper the horn to a point. Only the x offsets are multiplied by s, so the two horns
        // mirror across the midline.
        for (int s = -1; s <= 1; s += 2) {
            switch (style) {
                case 1: {
                    double[][] hornSamples = {
                            {head[0] + s * spread, head[1], head[2],
                                    0.055 * scale, 0.055 * scale},
                            {head[0] + s * (spread + 0.03 * scale), head[1] + 0.15 * scale, head[2] + 0.1 * scale,
                                    0.05 * scale, 0.05 * scale},
                            {head[0] + s * (spread + 0.05 * scale), head[1] + 0.27 * scale, head[2] + 0.3 * scale,
                                    0.036 * scale, 0.036 * scale},
                            {head[0] + s * (spread + 0.02 * scale), head[1] + 0.3 * scale, head[2] + 0.56 * scale,
                                    0.002, 0.002}
                    };
                    hornPath(p, hornSamples, 9, body);
                    break;
                }
                case 2: {
                    double[][] hornSamples = {
                            {head[0] + s * spread, head[1] - 0.01, head[2],
                                    0.07 * scale, 0.07 * scale},
                            {head[0] + s * (spread + 0.15 * scale), head[1] + 0.03 * scale, head[2] + 0.05 * scale,
                                    0.062 * scale, 0.062 * scale},
                            {head[0] + s * (spread + 0.24 * scale), head[1] - 0.06 * scale, head[2] + 0.2 * scale,
                                    0.05 * scale, 0.05 * scale},
                            {head[0] + s * (spread + 0.17 * scale), head[1] - 0.16 * scale, head[2] + 0.31 * scale,
                                    0.035 * scale, 0.035 * scale},
                            {head[0] + s * (spread + 0.06 * scale), head[1] - 0.12 * scale, head[2] + 0.25 * scale,
                                    0.002, 0.002}
                    };
                    hornPath(p, hornSamples, 12, body);
                    break;
                }
                case 3: {
                    double[][] hornSamples = {
                            {head[0] + s * spread, head[1], head[2],
                                    0.060 * scale, 0.060 * scale},
                            {head[0] + s * (spread + 0.17 * scale), head[1] + 0.03 * scale, head[2] - 0.05 * scale,
                                    0.052 * scale, 0.052 * scale},
                            {head[0] + s * (spread + 0.28 * scale), head[1] + 0.17 * scale, head[2] - 0.10 * scale,
                                    0.036 * scale, 0.036 * scale},
                            {head[0] + s * (spread + 0.24 * scale), head[1] + 0.36 * scale, head[2] - 0.15 * scale,
                                    0.002, 0.002}
                    };
                    hornPath(p, hornSamples, 9, body);
                    break;
                }
                // With t = 0 the cone has len = 0.20·scale and bend = 0.5. Its tip then sits about
                // s·0.067·scale sideways, 0.194·scale up and 0.11·scale back from its base. Each
                // later cone starts further out and further back.
                case 5: {// Many prongs: four small cones
                    for (int t = 0; t < 4; t++) {
                        double bend = 0.5 + t * 0.32;
                        double len = scale * (0.20 + 0.08 * Math.sin(t * 1.7));
                        double[] base = v(head[0] + s * spread * (0.7 + t * 0.12),
                                head[1] - 0.01, head[2] + t * 0.07 * scale);
                        double[] tip = add(base, v(s * Math.sin(bend) * len * 0.7,
                                Math.cos(bend * 0.6) * len, len * 0.55));
                        spike(p, base, tip, v(0, 0, -0.01),
                                0.042 * scale, body, 6, 3);
                    }
                    break;
                }
                case 7: {
                    double[][] hornSamples = {
                            {head[0] + s * spread, head[1], head[2],
                                    0.05 * scale, 0.05 * scale},
                            {head[0] + s * (spread + 0.20 * scale), head[1] + 0.18 * scale, head[2],
                                    0.046 * scale, 0.046 * scale},
                            {head[0] + s * (spread + 0.21 * scale), head[1] + 0.44 * scale, head[2] + 0.02 * scale,
                                    0.034 * scale, 0.034 * scale},
                            {head[0] + s * (spread - 0.02 * scale), head[1] + 0.62 * scale, head[2] + 0.02 * scale,
                                    0.002, 0.002}
                    };
                    hornPath(p, hornSamples, 10, body);
                    break;
                }
                // Style 0, style 6 and any style not listed add nothing inside the paired loop.
                default: {
                    break;
                }
            }
        }
        // This check sits outside the s loop, so style 4 draws exactly one horn on x = head[0].
        if (style == 4) {// Single horn on the midline
            double[][] hornSamples = {
                    {head[0], head[1] - 0.02, head[2] - 0.06,
                            0.060 * scale, 0.060 * scale},
                    {head[0], head[1] + 0.12 * scale, head[2] - 0.16 * scale,
                            0.045 * scale, 0.045 * scale},
                    {head[0], head[1] + 0.30 * scale, head[2] - 0.26 * scale,
                            0.026 * scale, 0.026 * scale},
                    {head[0], head[1] + 0.50 * scale, head[2] - 0.38 * scale,
                            0.002, 0.002}
            };
            hornPath(p, hornSamples, 9, body);
        }
    }

    void hornPath(int p, double[][] samples, int length, Kit.Paint body) {
        // Every horn goes through this one call with a fixed 7 and both trailing flags false. Only
        // the sample count given by the caller differs per style.
        loft(p, samples, length, 7, body, false, false);
    }

    /**
     * Ears: one on each side; style decides their shape.
     */
    void ears(int p, int style, double[] head, double spread, double scale,
              int outer, int inner) {
        // Each style pairs an outer leaf (last flag true) with a smaller inner leaf in the inner
        // colour (flag false). The inner leaf is nudged slightly off the base so the two surfaces
        // do not coincide.
        for (int s = -1; s <= 1; s += 2) {
            double[] base = v(head[0] + s * spread, head[1], head[2]);
            switch (style) {
                case 0:
                    leaf(p, base, add(base, v(s * 0.05 * scale, 0.32 * scale,
                                    0.05 * scale)),
                            v(0, 0, -1), 0.085 * scale,
                            v(0, 0, -0.02), 0.008, solid(outer), 2, true);
                    leaf(p, add(base, v(0, 0.02, -0.012)),
                            add(base, v(s * 0.045 * scale, 0.24 * scale,
                                    0.03 * scale)),
                            v(0, 0, -1), 0.052 * scale,
                            v(0, 0, -0.02), 0.004, solid(inner), 2, false);
                    break;
                case 1:
                    leaf(p, base, add(base, v(s * 0.17 * scale, 0.10 * scale,
                                    0.42 * scale)),
                            v(0, 1, 0.2), 0.075 * scale,
                            v(0, 0.05 * scale, 0), 0.008, solid(outer), 3,
                            true);
                    leaf(p, add(base, v(0, 0.012, 0)),
                            add(base, v(s * 0.15 * scale, 0.10 * scale,
                                    0.34 * scale)),
                            v(0, 1, 0.2), 0.042 * scale,
                            v(0, 0.05 * scale, 0), 0.004, solid(inner), 2,
                            false);
                    break;
                case 2:
                    leaf(p, base, add(base, v(s * 0.12 * scale, 0.46 * scale,
                                    0.00)),
                            v(0, 0, -1), 0.14 * scale,
                            v(s * 0.03, 0, -0.05 * scale), 0.008, solid(outer),
                            3, true);
                    leaf(p, add(base, v(0, 0.020, -0.014)),
                            add(base, v(s * 0.100 * scale, 0.36 * scale,
                                    -0.010)),
                            v(0, 0, -1), 0.09 * scale,
                            v(s * 0.03, 0, -0.05 * scale), 0.004, solid(inner),
                            3, false);
                    break;
                case 3:
                    // Three leaves fan outward and backward as fp grows. Only the middle one (fp
                    // == 1) uses the inner colour.
                    for (int fp = 0; fp < 3; fp++)
                        leaf(p, base, add(base, v(s * (0.10 + fp * 0.06) * scale,
                                        (0.34 - fp * 0.06) * scale,
                                        (0.02 + fp * 0.10) * scale)),
                                v(0, 0, -1), 0.040 * scale,
                                null, 0.006,
                                solid(fp == 1 ? inner : outer), 2, true);
                    break;
                case 4:
                    // The negative y offset makes this the one drooping style. It has no inner
                    // leaf.
                    leaf(p, base, add(base, v(s * 0.15 * scale, -0.10 * scale,
                                    0.08 * scale)),
                            v(0, 1, 0), 0.10 * scale,
                            v(0, 0.05 * scale, 0), 0.008, solid(outer), 3, true);
                    break;
                case 5: {// Upright ear plus inner ear
                    leaf(p, base,
                            add(base, v(s * 0.06 * scale, 0.20 * scale, 0.0)),
                            v(0, 0, -1), 0.11 * scale, v(0, 0, -0.03), 0.010,
                            solid(outer), 3, true);
                    leaf(p, add(base, v(0, 0.015, -0.014)),
                            add(base, v(s * 0.05 * scale, 0.15 * scale, 0.0)),
                            v(0, 0, -1), 0.07 * scale, v(0, 0, -0.03), 0.004,
                            solid(inner), 2, false);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Runs a chain of several segments along the spline, one joint per segment.
     * <p>
     * Returns the last segment's joint; when outDir is not null, the vector from the last joint to
     * the end of the chain is written into it.
     */
    int chain(int parent, double[][] spine, int segs, int per, int sides,
              Kit.Paint paint, int shape, double jointSize, double decay, double[] outDir) {
        // The spine is resampled into segs·per + 1 points so that neighbouring segments share
        // their boundary sample. For example, segs = 3 and per = 4 gives 13 points, and segment i
        // spans indices 4i to 4i + 4.
        int total = segs * per + 1;
        double[][] path = sample(spine, total);
        double[][] frames = frames(path);
        int last = parent;
        int prev = parent;
        // prevPos starts at the origin, so the first joint's offset is its absolute path position
        // in the parent's space.
        double[] prevPos = v(0, 0, 0);
        for (int i = 0; i < segs; i++) {
            int c0 = i * per, c1 = (i + 1) * per;
            double[] pos = v(path[c0][0], path[c0][1], path[c0][2]);
            int joint = addJoint(prev, pos[0] - prevPos[0],
                    pos[1] - prevPos[1], pos[2] - prevPos[2],
                    shape, jointSize + decay * i);
            // Section points are rebased onto the joint position. This makes the geometry local to
            // the joint it is attached to.
            double[][] section = new double[c1 - c0 + 1][];
            for (int j = c0; j <= c1; j++)
                section[j - c0] = new double[]{
                        path[j][0] - pos[0], path[j][1] - pos[1],
                        path[j][2] - pos[2], path[j][3], path[j][4]};
            int seg = i;
            // forcedNrm is assigned immediately before each loftRaw call with this segment's first
            // frame. It must be set per segment, not once for the whole chain.
            forcedNrm = frames[c0];
            // The colour is taken after adding the joint position back to the segment's local
            // coordinates.
            loftRaw(joint, section, sides, (t, u, x, y, z) ->
                    paint.at((seg + t) / segs, u, x + pos[0], y + pos[1],
                            z + pos[2]), false, false, 0.0, false);
            prev = joint;
            prevPos = pos;
            last = joint;
        }
        // When segs is 0 no joint is added, the method returns parent, and outDir becomes the
        // final spine sample measured from the origin.
        if (outDir != null) {
            double[] tail = path[total - 1];
            outDir[0] = tail[0] - prevPos[0];
            outDir[1] = tail[1] - prevPos[1];
            outDir[2] = tail[2] - prevPos[2];
        }
        return last;
    }

    static double[] at(double[][] spine, double u) {
        // u is mapped across the index range of the spine. For a five-point spine, u = 0.5
        // evaluates cr at 2.0.
        return cr(spine, u * (spine.length - 1));
    }

    /**
     * Paw block with claws.
     */
    void paw(int p, double[] ankle, double w, double d, double h,
             Kit.Paint body, int claw, int count, double clawLen) {
        blob(p, add(ankle, v(0, h * 0.5, d * 0.35)),
                add(ankle, v(0, h * 0.5, -d * 0.65)), w, h * 0.5, 0.6, 8, 6,
                body);
        for (int t = 0; t < count; t++) {
            // Claws are centred around x = 0 and spread across 85% of the foot width. For count =
            // 3 and w = 0.1 the offsets are about -0.057, 0 and 0.057.
            double x = (t - (count - 1) / 2.0) * (2.0 * w / count) * 0.85;
            spike(p, add(ankle, v(x, h * 0.35, -d * 0.58)),
                    add(ankle, v(x * 1.05, h * 0.05, -d * 0.58 - clawLen)),
                    v(0, clawLen * 0.1, 0),
                    Math.min(0.026, w * 0.28), solid(claw), 4, 3);
        }
    }

    /**
     * Hoof block: left and right lobes plus a sole.
     */
    void hoof(int p, double[] ankle, double w, double d, double h,
              int hoof, int sole) {
        // The lobe at s = +1 gets the hoof colour and the lobe at s = -1 gets it shaded by 0.92.
        // The slight contrast shows the split between the two toes.
        for (int s = -1; s <= 1; s += 2)
            blob(p, add(ankle, v(s * w * 0.5, h * 0.5, d * 0.4)),
                    add(ankle, v(s * w * 0.5, h * 0.5, -d * 0.55)),
                    w * 0.52, h * 0.5, 0.45, 6, 5,
                    solid(s > 0 ? hoof : shade(hoof, 0.92))); // cleft between the two toes
        // The sole is a flat quad just above the ankle height (y = 0.002), running from -0.5d to
        // 0.3d. The last argument is a point offset by w along x, passed in on the sole's side.
        quad(p, add(ankle, v(0, h * 0.2, -d * 0.5)),
                add(ankle, v(0, h * 0.2, d * 0.3)),
                add(ankle, v(0, 0.002, d * 0.3)),
                add(ankle, v(0, 0.002, -d * 0.5)), sole, false,
                add(ankle, v(w, 0, 0)));
    }

    /**
     * Wing: a root joint plus wing bones.
     * shape 0 = feathered wing, any other = membrane wing.
     */
    int wing(int parent, double ox, double oy, double oz,
             int side, double span, int shape, int frame, int feather,
             int membrane, double droop) {
        // The wing's root joint uses shape 5 and receives side itself as its accent value. All
        // wing geometry below is built relative to this joint.
        int wp = addJoint(parent, ox, oy, oz, 5, side);
        double[] root = v(0, 0, 0);
        // droop raises the mid point by 0.4·droop·span and the tip by droop·span, so a larger
        // droop bends the outer half more.
        double[] mid = v(side * 0.45 * span, 0.24 * span + droop * span * 0.40,
                0.0);
        double[] tip = v(side * 0.90 * span, 0.40 * span + droop * span,
                0.15 * span);
        loft(wp, new double[][]{
                {root[0], root[1], root[2], 0.08 * span, 0.080 * span},
                {mid[0], mid[1], mid[2], 0.06 * span, 0.055 * span},
                {tip[0], tip[1], tip[2], 0.035 * span, 0.035 * span}},
                6, 7, solid(frame), false, false);
        if (shape == 0) {// Leading-edge feathers: curving from the wing tip back to mid-wing
            for (int f = 0; f < 9; f++) {
                // u runs 0 to 1 over nine feathers. The angle sweeps from -0.05 to 1.15 rad, the
                // length shrinks from span to 0.6·span, and the attachment slides from the tip
                // back to halfway between mid and tip. Feathers 1, 4 and 7 (fi % 3 == 1) blend
                // towards the membrane colour instead of the feather colour.
                double u = f / 8.0;
                double a = -0.05 + u * 1.20;
                double flen = span * (1.0 - 0.40 * u);
                double[] leading = lerp(mid, tip, 0.5 + 0.5 * (1.0 - u));
                int fi = f;
                leaf(wp, leading, add(leading, v(side * Math.cos(a) * flen,
                                0.18 * span * (1.0 - u) - 0.08 * span * u,
                                Math.sin(a) * flen + 0.10 * span)),
                        v(0, 1, 0), 0.15 * span, v(0, 0.05 * span, 0),
                        0.006, (t, across, x, y, z) -> mix(frame,
                                fi % 3 == 1 ? membrane : feather,
                                smooth(0.2, 1.0, t) * 0.9), 2, true);
            }
            for (int f = 0; f < 7; f++) {// Primary flight feathers
                double u = f / 6.0;
                // The lerp parameter reaches 1.1 on the last primary feather, so the row runs
                // slightly past mid.
                double[] base = lerp(v(side * 0.06 * span, 0, 0), mid,
                        u * 1.1);
                leaf(wp, base, add(base, v(side * (0.10 - 0.1 * u) * span,
                                0.02 * span, (0.80 - 0.2 * u) * span)),
                        v(0, 1, 0), 0.17 * span, v(0, 0.04 * span, 0),
                        0.006, (t, across, x, y, z) -> mix(frame, feather,
                                smooth(0.3, 1.0, t)), 2, true);
            }
            for (int f = 0; f < 6; f++) {
                double[] base = lerp(v(side * 0.05 * span, 0.03 * span, 0),
                        tip, f / 5.0);
                leaf(wp, base, add(base, v(side * 0.04 * span, 0.02 * span,
                                0.42 * span)), v(0, 1, 0), 0.13 * span,
                        v(0, 0.03 * span, 0), 0.006,
                        solid(mix(frame, feather, 0.3)), 1, true);
            }
        } else {// Membrane wing: finger bones radiating from the wing tip
            // Four finger tips fan from far out and high to low and back. Each is joined to the
            // wing tip by a tapered three-sample bone.
            double[][] fingers = {
                    v(side * 1.5 * span, 0.22 * span, -0.12 * span),
                    v(side * 1.5 * span, 0.05 * span, 0.35 * span),
                    v(side * 1.2 * span, -0.18 * span, 0.8 * span),
                    v(side * 0.75 * span, -0.28 * span, 1.0 * span)};
            double[] tail = v(side * 0.08 * span, -0.10 * span, 0.8 * span);
            for (int l = 0; l < fingers.length; l++) {
                double[] next = fingers[l];
                loft(wp, new double[][]{
                        {tip[0], tip[1], tip[2], 0.03 * span, 0.03 * span},
                        {(tip[0] + next[0]) / 2, (tip[1] + next[1]) / 2
                                + 0.05 * span, (tip[2] + next[2]) / 2,
                                0.02 * span, 0.02 * span},
                        {next[0], next[1], next[2], 0.003, 0.003}},
                        4, 5, solid(feather), false, false);
            }
            // Membrane panels: from the wing tip to each pair of neighbouring finger tips, top and
            // underside.
            double[][] outline = new double[fingers.length + 1][];
            // Appending tail after the finger tips gives five points. The four consecutive pairs
            // then cover every gap, the last pair being the final finger and the tail.
            for (int c = 0; c < fingers.length; c++) outline[c] = fingers[c];
            outline[fingers.length] = tail;
            for (int c = 0; c < fingers.length; c++) {
                double[] pa = outline[c], pb = outline[c + 1];
                double[] fc = mul(add(add(pa, pb), add(tip, v(0, 0, 0))),
                        0.3333);
                // The membrane edge between two fingers sags 0.06·span below their midpoint.
                double[] edgeMid = add(mul(add(pa, pb), 0.5),
                        v(0, -0.06 * span, 0));
                // Each panel is emitted twice. The top face uses one vertex order. The underside
                // is dropped by 0.008, reversed (pb before pa) and shaded 0.8. Panel colour moves
                // 10% further towards the membrane colour for each finger index.
                quad(wp, tip, pa, edgeMid, pb, mix(frame, membrane, c * 0.10),
                        false, add(fc, v(0, -1, 0)));
                quad(wp, add(tip, v(0, -0.008, 0)), add(pb, v(0, -0.008, 0)),
                        add(edgeMid, v(0, -0.008, 0)), add(pa, v(0, -0.008, 0)),
                        shade(mix(frame, membrane, c * 0.10), 0.8), false,
                        add(fc, v(0, 1, 0)));
            }
            // This final pair of quads fills the inner region between root, tip and tail, top and
            // underside. It uses the plain frame colour.
            quad(wp, root, tip, midpoint(outline[fingers.length - 1], tail),
                    tail, frame, false, v(0, -1, 0));
            quad(wp, v(0, -0.008, 0), add(tail, v(0, -0.008, 0)),
                    add(midpoint(outline[fingers.length - 1], tail),
                            v(0, -0.008, 0)), add(tip, v(0, -0.008, 0)),
                    shade(frame, 0.8), false, v(0, 1, 0));
        }
        return wp;
    }

    private static double[] midpoint(double[] a, double[] b) {
        return mul(add(a, b), 0.5);
    }
}
