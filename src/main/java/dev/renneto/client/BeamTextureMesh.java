/*
 * Turns an axis-aligned box into textured quads for the beam renderers. box emits the four long
 * faces and the two X-facing end caps through face. face cuts each face at texture tile
 * boundaries, so every quad's UVs stay within one tile and the pattern continues across faces and
 * boxes.
 */
package dev.renneto.client;

import dev.renneto.physics.BeamGeometry;
import dev.renneto.physics.Body;
import dev.renneto.physics.V;

import java.util.function.Consumer;

/** Splits box faces into quads whose texture coordinates tile in world space. */
public final class BeamTextureMesh {
    private BeamTextureMesh() {}

    public record Vertex(V position, double u, double v) {}
    public record Quad(Vertex a, Vertex b, Vertex c, Vertex d, V normal) {}

    public static void box(BeamGeometry.Box box, double length,
            Consumer<Quad> sink) {
        V lo = box.center().sub(box.half()), hi = box.center().add(box.half());
        double dx = hi.x() - lo.x(), dy = hi.y() - lo.y(), dz = hi.z() - lo.z();
        // Boxes are centred on the body; U along the length starts at the body's end.
        double front = lo.x() + length / 2;
        face(new V(lo.x(), hi.y(), lo.z()), new V(1, 0, 0), new V(0, -1, 0), dx, dy,
                front, Body.HALF_WIDTH - hi.y(), sink);
        face(new V(lo.x(), lo.y(), hi.z()), new V(1, 0, 0), new V(0, 1, 0), dx, dy,
                front, lo.y() + Body.HALF_WIDTH, sink);
        face(lo, new V(1, 0, 0), new V(0, 0, 1), dx, dz, front, lo.z() + Body.HALF_WIDTH, sink);
        face(hi.add(new V(-dx, 0, 0)), new V(1, 0, 0), new V(0, 0, -1), dx, dz,
                front, Body.HALF_WIDTH - hi.z(), sink);
        // End caps, facing along the body's X axis.
        face(lo, new V(0, 0, 1), new V(0, 1, 0), dz, dy, lo.z() + Body.HALF_WIDTH, lo.y() + Body.HALF_WIDTH, sink);
        face(new V(hi.x(), lo.y(), hi.z()), new V(0, 0, -1), new V(0, 1, 0), dz, dy,
                Body.HALF_WIDTH - hi.z(), lo.y() + Body.HALF_WIDTH, sink);
    }

    private static void face(V origin, V right, V up, double width, double height,
                              double startU, double startV, Consumer<Quad> sink) {
        // The normal is taken before the axes are halved, so with the unit axes passed in it stays
        // unit length.
        V normal = right.cross(up);
        right = right.mul(0.5);
        up = up.mul(0.5);
        // Doubling all sizes and offsets while halving the axes makes one texture tile cover 0.5
        // blocks.
        width *= 2;
        height *= 2;
        startU *= 2;
        startV *= 2;
        // The 1e-9 slack stops a float remainder from adding a sliver quad.
        for (double x = 0; x < width - 1e-9; ) {
            double u0 = fraction(startU + x);
            // Example: startU 0.3 and width 1 become 0.6 and 2, giving strips with u 0.6 to 1,
            // then 0 to 1, then 0 to 0.6.
            double du = Math.min(width - x, 1 - u0);
            for (double y = 0; y < height - 1e-9; ) {
                double v0 = fraction(startV + y);
                double dv = Math.min(height - y, 1 - v0);
                V p = origin.add(right.mul(x)).add(up.mul(y));
                sink.accept(new Quad(
                        new Vertex(p, u0, v0),
                        new Vertex(p.add(right.mul(du)), u0 + du, v0),
                        new Vertex(p.add(right.mul(du)).add(up.mul(dv)), u0 + du, v0 + dv),
                        new Vertex(p.add(up.mul(dv)), u0, v0 + dv), normal));
                y += dv;
            }
            x += du;
        }
    }

    private static double fraction(double value) {
        double result = value - Math.floor(value);
        // Values within 1e-9 of a whole number snap to 0, so a tile edge never yields u0 near 1
        // with a near-zero step.
        return result < 1e-9 || result > 1 - 1e-9 ? 0 : result;
    }
}
