// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// VertexConsumerProvider; Recording keeps the vertices given to each layer
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    /** A vertex in camera space, with its colour and texture coordinates. */
    record Vertex(Vector3f position, int r, int g, int b, int a, float u, float v) {}

    final class Recording implements class_4597 {
        public final Map<class_1921, List<Vertex>> vertices = new LinkedHashMap<>();
        public List<Vertex> of(class_1921 layer) { return vertices.getOrDefault(layer, List.of()); }
        @Override public class_4588 getBuffer(class_1921 layer) {
            List<Vertex> out = vertices.computeIfAbsent(layer, l -> new ArrayList<>());
            return new class_4588() {
                Vector3f p; int r = 255, g = 255, b = 255, a = 255; float u, v;
                public class_4588 method_22918(Matrix4f m, float x, float y, float z) { p = m.transformPosition(new Vector3f(x, y, z)); return this; }
                public class_4588 method_1336(int r, int g, int b, int a) { this.r = r; this.g = g; this.b = b; this.a = a; return this; }
                public class_4588 method_22913(float u, float v) { this.u = u; this.v = v; return this; }
                // Overlay, light and normal are dropped here, so no recorded vertex holds them,
                // unlike a real buffer, which stores them.
                public class_4588 method_22922(int overlay) { return this; }
                public class_4588 method_22916(int light) { return this; }
                public class_4588 method_23763(Matrix3f m, float x, float y, float z) { return this; }
                public void method_1344() { out.add(new Vertex(p, r, g, b, a, u, v)); }
            };
        }
    }
}
