// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// MatrixStack
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class class_4587 {
    /** Entry */
    public record class_4665(Matrix4f position, Matrix3f normal) {
        /** getPositionMatrix */ public Matrix4f method_23761() { return position; }
        /** getNormalMatrix */ public Matrix3f method_23762() { return normal; }
    }
    private final Deque<class_4665> stack = new ArrayDeque<>();
    public class_4587() { stack.push(new class_4665(new Matrix4f(), new Matrix3f())); }
    /** push */ public void method_22903() { class_4665 top = stack.peek(); stack.push(new class_4665(new Matrix4f(top.position), new Matrix3f(top.normal))); }
    /** pop */ public void method_22909() { stack.pop(); }
    /** peek */ public class_4665 method_23760() { return stack.peek(); }
    /** translate */ public void method_22904(double x, double y, double z) { stack.peek().position.translate((float) x, (float) y, (float) z); }
    /** scale */
    public void method_22905(float x, float y, float z) {
        stack.peek().position.scale(x, y, z);
        // For a uniform positive scale, Minecraft leaves the normal matrix unchanged; this stub
        // always scales it by the inverses.
        if (x != 0 && y != 0 && z != 0) stack.peek().normal.scale(1 / x, 1 / y, 1 / z);
    }
    /** multiply */ public void method_22907(Quaternionf q) { stack.peek().position.rotate(q); stack.peek().normal.rotate(q); }
}
