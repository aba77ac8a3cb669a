// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// BlockRenderManager: records each block drawn
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

public final class class_776 {
    public record Drawn(class_2680 state, Matrix4f matrix) {}
    public final List<Drawn> drawn = new ArrayList<>();
    /** renderBlockAsEntity */
    public void method_3353(class_2680 state, class_4587 matrices, class_4597 consumers, int light, int overlay) { drawn.add(new Drawn(state, new Matrix4f(matrices.method_23760().method_23761()))); }
}
