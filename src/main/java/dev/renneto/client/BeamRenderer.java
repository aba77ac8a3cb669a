/*
 * Renders beam entities at their smoothed pose rather than the raw entity position. Each frame it
 * samples BeamRenderMotion, moves from the entity's interpolated position to that pose, and draws
 * the body by kind as a wheel model, a tiled beam texture or plain cubes. It then adds flange
 * prongs, a lock plate and link markers, and outlines the chosen face when the player's
 * method_6047 stack has this beam selected. tiledBeam is shared with BeamItemRenderer, and the
 * matrix stack is restored before the base class renders.
 */
package dev.renneto.client;

import dev.renneto.BeamEntity;
import dev.renneto.GravitronClamp;
import dev.renneto.physics.BeamGeometry;
import dev.renneto.physics.Body;
import dev.renneto.physics.ClampAlignment;
import dev.renneto.physics.Q;
import dev.renneto.physics.V;

import java.util.List;

import net.minecraft.class_1921;
import net.minecraft.class_2246;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_746;
import net.minecraft.class_897;

import org.joml.Quaternionf;

public final class BeamRenderer extends class_897<BeamEntity> {
    public static final class_2960 BEAM_SIDE =
            new class_2960("renneto", "textures/entity/beam_side.png");
    public static final class_2960 BEAM_END =
            new class_2960("renneto", "textures/entity/beam_end.png");
    public static final class_2960 WELD_GLOBULE =
            new class_2960("renneto", "textures/entity/weld_globule.png");
    public BeamRenderer(class_5617.class_5618 ctx) { super(ctx); field_4673 = 0.35f; }
    @Override public class_2960 method_3931(BeamEntity e) { return BEAM_SIDE; }
    @Override public void method_3936(BeamEntity beam, float yaw, float delta, class_4587 matrices,
            class_4597 buffers, int light) {
        var pose = BeamRenderMotion.sample(beam, delta);
        matrices.method_22903();
        // The renderer's origin is the entity's interpolated position (previous and current
        // coordinates blended by delta), so translating by the difference lands on the smoothed
        // position.
        matrices.method_22904(pose.position().x() -
                        class_3532.method_16436(delta, beam.field_6038, beam.method_23317()),
                pose.position().y() -
                        class_3532.method_16436(delta, beam.field_5971, beam.method_23318()),
                pose.position().z() -
                        class_3532.method_16436(delta, beam.field_5989, beam.method_23321()));
        Q rot = pose.rotation();
        matrices.method_22907(new Quaternionf((float) rot.x(), (float) rot.y(), (float) rot.z(), (float) rot.w()));

        // Wheels skip the box pass, but the flange, lock, link and selection markers below still
        // run for every kind.
        if (beam.body.kind == Body.Kind.WHEEL) {
            WheelRenderer.draw(matrices, buffers, light);
        } else {
        for (var box : BeamGeometry.boxes(beam.body)) {
            // Beam-kind boxes get the world-tiled texture; other kinds fall through to a
            // default-material cube spanning the box.
            if (beam.body.kind == Body.Kind.BEAM) {
                tiledBeam(matrices, buffers, light, box, beam.body.length);
                continue;
            }
            V c = box.center();
            V h = box.half();
            // cube takes a minimum corner and a full size, hence centre minus half and half times
            // two.
            cube(matrices, buffers, light, c.x() - h.x(), c.y() - h.y(), c.z() - h.z(),
                    h.x() * 2, h.y() * 2, h.z() * 2, 0);
        }
        } // end non-wheel solid rendering
        if (beam.body.kind == Body.Kind.FLANGE) {
            // four small prong stubs on the flange face
            for (int sy = -1; sy <= 1; sy += 2) for (int sz = -1; sz <= 1; sz += 2) {
                cube(matrices, buffers, light, -0.094, sy * 0.17 - 0.025,
                        sz * 0.17 - 0.025, 0.028, 0.05, 0.05, 1);
            }
        }
        // A locked body gets a 0.24-square plate, 0.04 thick, centred in X and Z and starting at y
        // = HALF_WIDTH.
        if (beam.body.locked) cube(matrices, buffers, light, -0.12, Body.HALF_WIDTH, -0.12, 0.24, 0.04, 0.24, 2);
        // Link markers: welded links get a globule, loose ones a small cube.
        for (var link : beam.links) {
            V p = link.here();
            // Loose markers are cubes centred on the link point by subtracting half the size from
            // each coordinate.
            double size = link.welded() ? 0.11 : 0.14;
            if (link.welded()) weldGlobule(matrices, buffers, light, p, size);
            else cube(matrices, buffers, light, p.x() - size / 2, p.y() - size / 2,
                    p.z() - size / 2, size, size, size, 1);
        }
        class_746 clientPlayer = class_310.method_1551().field_1724;
        // Only the beam selected on that stack gets an outline, and only when the stack also
        // reports a face.
        if (clientPlayer != null && beam.method_5667().equals(
                GravitronClamp.selected(clientPlayer.method_6047()))) {
            ClampAlignment.Face face = GravitronClamp.face(clientPlayer.method_6047());
            if (face != null) selectedFace(matrices, buffers, face);
        }
        matrices.method_22909();
        // This runs after the pose transforms are undone, so the base renderer sees the original
        // matrices.
        super.method_3936(beam, yaw, delta, matrices, buffers, light);
    }

    private void selectedFace(class_4587 matrices, class_4597 buffers, ClampAlignment.Face f) {
        // Lifting the outline 0.004 along the normal keeps it off the face plane; the corners are
        // centre ± tangent·halfU ± across·halfV, in winding order.
        V c = f.center().add(f.normal().mul(0.004));
        V u = f.tangent().mul(f.halfU()), v = f.across().mul(f.halfV());
        V[] corners = {c.sub(u).sub(v), c.add(u).sub(v), c.add(u).add(v), c.sub(u).add(v)};
        class_4588 lines = buffers.getBuffer(class_1921.method_23594());
        class_4587.class_4665 entry = matrices.method_23760();
        for (int i = 0; i < 4; i++) {
            // Wrapping with % 4 closes the loop from the last corner back to the first; each edge
            // emits its two ends with the edge direction as the line normal.
            V a = corners[i], b = corners[(i + 1) % 4], n = b.sub(a).unit();
            for (V p : new V[] {a, b}) {
                lines.method_22918(entry.method_23761(), (float) p.x(), (float) p.y(), (float) p.z())
                        .method_1336(70, 225, 255, 255).method_23763(entry.method_23762(),
                                (float) n.x(), (float) n.y(), (float) n.z()).method_1344();
            }
        }
    }

    /**
     * Draws a cube of the given size at center with the whole globule texture on every quad,
     * ignoring the mesh's own UVs.
     */
    private void weldGlobule(class_4587 matrices, class_4597 buffers, int light, V center, double size) {
        matrices.method_22903();
        matrices.method_22904(center.x(), center.y(), center.z());
        class_4588 vertices = buffers.getBuffer(class_1921.method_23572(WELD_GLOBULE));
        BeamGeometry.Box unit = new BeamGeometry.Box(V.ZERO, new V(size / 2, size / 2, size / 2));
        BeamTextureMesh.box(unit, size, quad -> {
            // The vertex counter restarts for each quad, so vertices a to d map to UV corners
            // (0,0), (1,0), (1,1) and (0,1).
            int i = 0;
            var entry = matrices.method_23760();
            V n = quad.normal();
            for (var vertex : List.of(quad.a(), quad.b(), quad.c(), quad.d())) {
                V position = vertex.position();
                vertices.method_22918(entry.method_23761(), (float) position.x(),
                                (float) position.y(), (float) position.z())
                        .method_1336(255, 255, 255, 255)
                        .method_22913(i == 1 || i == 2 ? 1f : 0f, i >= 2 ? 1f : 0f)
                        .method_22922(class_4608.field_21444).method_22916(light)
                        .method_23763(entry.method_23762(), (float) n.x(),
                                (float) n.y(), (float) n.z()).method_1344();
                i++;
            }
        });
        matrices.method_22909();
    }

    static void tiledBeam(class_4587 matrices, class_4597 buffers, int light,
            BeamGeometry.Box box, double length) {
        // Texture coordinates repeat in world space instead of stretching across each face.
        BeamTextureMesh.box(box, length, quad -> {
            // The texture can change per quad, so the buffer is fetched inside the loop: faces
            // whose normal has no X component are the long sides, and the X-facing end caps get
            // BEAM_END.
            class_4588 vertices = buffers.getBuffer(class_1921.method_23572(
                    quad.normal().x() == 0 ? BEAM_SIDE : BEAM_END));
            for (var vertex : List.of(quad.a(), quad.b(), quad.c(), quad.d())) {
                V p = vertex.position();
                V n = quad.normal();
                float u = (float) vertex.u(), v = (float) vertex.v();
                var entry = matrices.method_23760();
                vertices.method_22918(entry.method_23761(), (float) p.x(), (float) p.y(), (float) p.z())
                        .method_1336(255, 255, 255, 255).method_22913(u, v)
                        .method_22922(class_4608.field_21444).method_22916(light)
                        .method_23763(entry.method_23762(), (float) n.x(), (float) n.y(),
                                (float) n.z()).method_1344();
            }
        });
    }

    private void cube(class_4587 m, class_4597 b, int light, double x, double y, double z,
                      double sx, double sy, double sz, int material) {
        m.method_22903();
        m.method_22904(x, y, z);
        m.method_22905((float) sx, (float) sy, (float) sz);
        // Material codes 1, 2 and 4 pick specific block states and any other value the default;
        // the unit block model is scaled to the box, so x, y, z is its minimum corner.
        var state = switch (material) {
            case 1 -> class_2246.field_28896.method_9564();
            case 2 -> class_2246.field_10421.method_9564();
            case 4 -> class_2246.field_10458.method_9564();
            default -> class_2246.field_10085.method_9564();
        };
        class_310.method_1551().method_1541()
                .method_3353(state, m, b, light, class_4608.field_21444);
        m.method_22909();
    }
}
