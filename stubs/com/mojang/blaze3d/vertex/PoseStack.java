// Stand-in for the host (Minecraft/Fabric), not the host: a stack of joml pose matrices.
package com.mojang.blaze3d.vertex;

import com.mojang.math.Axis;
import java.util.ArrayDeque;
import org.joml.*;

public class PoseStack {
    private final ArrayDeque<Matrix4f> stack = new ArrayDeque<>();
    public PoseStack() { stack.push(new Matrix4f()); }
    public void pushPose() { stack.push(new Matrix4f(stack.peek())); }
    public void popPose() { stack.pop(); }
    /**
     * Bare Matrix4f here; Minecraft returns a Pose also holding a normal matrix.
     */
    public Matrix4f last() { return stack.peek(); }
    public void translate(double x, double y, double z) { last().translate((float) x, (float) y, (float) z); }
    public void scale(float x, float y, float z) { last().scale(x, y, z); }
    public void mulPose(Quaternionfc q) { last().rotate(q); }
    public void rotateDegrees(Axis axis, float degrees) { mulPose(axis.rotationDegrees(degrees)); }
}
