// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// ItemRenderer: records each model drawn
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

public final class class_918 {
    public record Drawn(class_1799 stack, class_1087 model, Matrix4f matrix) {}
    public final List<Drawn> drawn = new ArrayList<>();
    /** renderItem */
    public void method_23179(class_1799 stack, class_811 mode, boolean leftHanded, class_4587 matrices, class_4597 consumers, int light, int overlay, class_1087 model) {
        drawn.add(new Drawn(stack, model, new Matrix4f(matrices.method_23760().method_23761())));
    }
}
