// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// VertexConsumer
package net.minecraft;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public interface class_4588 {
    /** vertex */ class_4588 method_22918(Matrix4f matrix, float x, float y, float z);
    /** color */ class_4588 method_1336(int r, int g, int b, int a);
    /** texture */ class_4588 method_22913(float u, float v);
    /** overlay */ class_4588 method_22922(int overlay);
    /** light */ class_4588 method_22916(int light);
    /** normal */ class_4588 method_23763(Matrix3f matrix, float x, float y, float z);
    /** next */ void method_1344();
}
