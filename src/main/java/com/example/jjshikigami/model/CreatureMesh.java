package com.example.jjshikigami.model;

import java.util.ArrayList;
import java.util.List;

/** A creature's joints and the coloured triangles attached to each joint, in that joint's space. */
final class CreatureMesh {
    /** Per joint: parent (-1 for the root), offset x, y, z from the parent, shape, accent. */
    final List<double[]> joints = new ArrayList<>();
    /** Per triangle: joint, the x, y, z of its three corners, then its ARGB colour. */
    final List<double[]> triangles = new ArrayList<>();
    /** Display width and height of the creature, from its form. */
    float[] size;

    int addJoint(int parent, double ox, double oy, double oz, int shape, double accent) {
        joints.add(new double[]{parent, ox, oy, oz, shape, accent});
        return joints.size() - 1;
    }

    void tri(int joint, double[] a, double[] b, double[] c, int argb) {
        triangles.add(new double[]{joint, a[0], a[1], a[2], b[0], b[1], b[2], c[0], c[1], c[2], argb});
    }
}
