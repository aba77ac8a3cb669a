// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// WorldRenderer
package net.minecraft;

import org.joml.Matrix4f;

/**
 * Draws box edges as lines and gives lightmap coordinates, always full here, unlike Minecraft,
 * which reads the world's light there.
 */
public final class class_761 {
    /** drawBox: the box's 12 edges as lines */
    public static void method_22982(class_4587 matrices, class_4588 lines, class_238 box, float r, float g, float b, float a) {
        double[] xs = {box.field_1323, box.field_1320}, ys = {box.field_1322, box.field_1325}, zs = {box.field_1321, box.field_1324};
        Matrix4f m = matrices.method_23760().method_23761();
        for (int i = 0; i < 8; i++) for (int axis = 0; axis < 3; axis++) {
            if ((i >> axis & 1) != 0) continue;
            int j = i | 1 << axis;
            for (int k : new int[]{i, j}) lines.method_22918(m, (float) xs[k & 1], (float) ys[k >> 1 & 1], (float) zs[k >> 2 & 1])
                    .method_1336((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255)).method_23763(matrices.method_23760().method_23762(), axis == 0 ? 1 : 0, axis == 1 ? 1 : 0, axis == 2 ? 1 : 0).method_1344();
        }
    }
    /** getLightmapCoordinates: full light */ public static int method_23794(class_1937 world, class_2338 pos) { return 0xF000F0; }
}
