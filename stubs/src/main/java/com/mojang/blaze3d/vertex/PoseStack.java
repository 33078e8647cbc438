// Stand-in for Blaze3D's matrix stack: real JOML matrices, so recorded positions follow the renderer's moves.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> poseStack = new ArrayDeque<>();

    public PoseStack() {
        poseStack.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    public void translate(double x, double y, double z) {
        last().pose.translate((float) x, (float) y, (float) z);
    }

    public void scale(float x, float y, float z) {
        Pose pose = last();
        pose.pose.scale(x, y, z);
        // Normals only need the sign flips of a uniform scale; a non-uniform one skews them.
        if (Math.abs(x) == Math.abs(y) && Math.abs(y) == Math.abs(z)) {
            if (x < 0f || y < 0f || z < 0f) {
                pose.normal.scale(Math.signum(x), Math.signum(y), Math.signum(z));
            }
        } else {
            // Besides this scaling, the game's pose marks its normals as untrusted after a
            // non-uniform scale, so that later normal transforms renormalise them; this stub keeps
            // no such flag.
            pose.normal.scale(1f / x, 1f / y, 1f / z);
        }
    }

    public void mulPose(Quaternionf quaternion) {
        Pose pose = last();
        pose.pose.rotate(quaternion);
        pose.normal.rotate(quaternion);
    }

    public void pushPose() {
        Pose top = last();
        poseStack.addLast(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    public void popPose() {
        poseStack.removeLast();
    }

    public Pose last() {
        return poseStack.getLast();
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() {
            return pose;
        }

        public Matrix3f normal() {
            return normal;
        }
    }
}
