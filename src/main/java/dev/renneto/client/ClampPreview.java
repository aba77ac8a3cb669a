/*
 * Builds a hypothetical end state for a clamp move and draws it as tinted, outlined copies of the
 * beams that would move. sample copies each beam's interpolated pose into a fresh body. It finds
 * the nearest beam under the crosshair, grows the selected beam's rigid group through welds and
 * bearing partners, and asks ClampAlignment for a face-to-face plan plus a plan for each group
 * member. render calls sample anew every frame and passes the result to draw, which stacks the
 * part pose, each box's orientation and the mesh. All geometry work is done on the copied bodies,
 * not on the entities' own bodies.
 */
package dev.renneto.client;

import dev.renneto.BeamEntity;
import dev.renneto.Renneto;
import dev.renneto.GravitronClamp;
import dev.renneto.physics.BeamGeometry;
import dev.renneto.physics.Body;
import dev.renneto.physics.ClampAlignment;
import dev.renneto.physics.PoseSmoother;
import dev.renneto.physics.Q;
import dev.renneto.physics.V;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1297;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_761;

import org.joml.Quaternionf;

/**
 * Computes and draws a translucent preview of where the clamp would move the selected beam group.
 */
public final class ClampPreview {
    /** @param pose where the part would end up */
    public record Part(Body body, ClampAlignment.Plan pose) {}

    /** Complete hypothetical result. */
    public record Preview(List<Part> parts, ClampAlignment.Plan plan) {}

    /** Samples the target; null when there is nothing valid to preview. */
    public static Preview sample(class_310 client, float delta) {
        // Returns null before any work when there is no world or player, a screen is open, or the
        // player is a spectator.
        if (client.field_1687 == null || client.field_1724 == null || client.field_1755 != null
                || client.field_1724.method_7325()) return null;
        class_1799 stack = client.field_1724.method_6047();
        // The selection is read from the held stack; without one there is nothing to move.
        UUID selected = GravitronClamp.selected(stack);
        if (selected == null) return null;

        List<BeamEntity> beams = new ArrayList<>();
        Map<UUID, Body> poses = new HashMap<>();
        BeamEntity source = null;
        // Each beam's body is copied at this frame's render-interpolated pose, so rays and plans
        // match what is drawn while the entities' own bodies are left as they are.
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (!(entity instanceof BeamEntity beam)) continue;
            beams.add(beam);
            PoseSmoother.Pose pose = BeamRenderMotion.sample(beam, delta);
            Body body = new Body(pose.position(), beam.body.length);
            body.kind = beam.body.kind;
            body.rotation = pose.rotation();
            body.cuts.addAll(beam.body.cuts);
            poses.put(beam.method_5667(), body);
            if (beam.method_5667().equals(selected)) source = beam;
        }
        // The stack holds an int under clampGeometry that must equal the hash of the source beam's
        // current cuts; if the beam's cuts have changed since it was selected, the hash normally
        // differs and no preview is shown.
        if (source == null || source.body.cuts.hashCode()
                != stack.method_7969().method_10550("clampGeometry")) return null;
        Body from = poses.get(selected);
        ClampAlignment.Face sourceFace = GravitronClamp.face(stack);
        V eye = Renneto.v(client.field_1724.method_5836(delta));
        V direction = Renneto.v(client.field_1724.method_5828(delta));
        // The selected face's world-space centre must lie within 16 blocks of the eye.
        if (from.world(sourceFace.center()).sub(eye).length() > 16.0) return null;

        // Terrain is ray-cast out to 8 blocks, and a hit shortens the search so beams behind
        // blocks are ignored.
        double distance = 8.0;
        class_239 terrain = client.field_1724.method_5745(distance, delta, false);
        if (terrain.method_17783() != class_239.class_240.field_1333) {
            distance = terrain.method_17784().method_1022(client.field_1724.method_5836(delta));
        }
        Body to = null;
        V point = null;
        BeamEntity target = null;
        // A non-negative result counts as a hit and narrows distance to that range, so a later
        // beam replaces it only if nearer; the loop ends on the nearest hit, which may be the
        // selected beam or one of its group.
        for (BeamEntity beam : beams) {
            Body pose = poses.get(beam.method_5667());
            double beamDistance = pose.ray(eye, direction, distance);
            if (beamDistance >= 0) {
                distance = beamDistance;
                to = pose;
                target = beam;
                point = eye.add(direction.mul(beamDistance));
            }
        }
        if (target == null) return null;

        // Gather every beam rigidly joined to the selected one through welds or bearings.
        Set<UUID> rigid = new HashSet<>();
        rigid.add(selected);
        // Full passes repeat until one adds nothing, because a beam may only join after a partner
        // is added later in the same pass; links and bearings are tested from both ends.
        for (boolean changed = true; changed; ) {
            changed = false;
            for (BeamEntity beam : beams) {
                for (BeamEntity.Link link : beam.links) {
                    if (link.welded() && (rigid.contains(beam.method_5667()) || rigid.contains(link.other()))) {
                        changed |= rigid.add(beam.method_5667());
                        changed |= rigid.add(link.other());
                    }
                }
                if (beam.bearingPartner == null) continue;
                if (rigid.contains(beam.method_5667()) || rigid.contains(beam.bearingPartner)) {
                    changed |= rigid.add(beam.method_5667());
                    changed |= rigid.add(beam.bearingPartner);
                }
            }
        }
        // A target inside the moving group cannot anchor the move, so the preview is dropped
        // rather than looking past it.
        if (rigid.contains(target.method_5667())) return null;
        // Any non-welded link between a group member and an outside beam blocks the preview
        // entirely.
        for (BeamEntity beam : beams) {
            for (BeamEntity.Link link : beam.links) {
                if (!link.welded() && rigid.contains(beam.method_5667()) != rigid.contains(link.other())) return null;
            }
        }

        // The target face comes from the hit point and the ray direction; null means no face there
        // qualifies.
        ClampAlignment.Face targetFace = ClampAlignment.pick(to, point, direction);
        if (targetFace == null) return null;
        ClampAlignment.Plan pair = ClampAlignment.align(from, sourceFace, to, targetFace, point);
        List<Part> parts = new ArrayList<>();
        // Each group member, the source included, gets a plan derived from the source pose and the
        // pair plan, so the whole group moves as one rigid piece.
        for (BeamEntity beam : beams) {
            if (!rigid.contains(beam.method_5667())) continue;
            Body body = poses.get(beam.method_5667());
            parts.add(new Part(body, ClampAlignment.partPlan(from, body, pair)));
        }
        return new Preview(parts, pair);
    }

    /** Draws only the freshly sampled preview. */
    public static void render(WorldRenderContext context) {
        if (context.consumers() == null) return;
        Preview preview = sample(class_310.method_1551(), context.tickDelta());
        if (preview == null) return;
        // Translating by the negative camera position lets draw work in world coordinates; the
        // push and pop keep that offset from reaching later rendering.
        class_243 camera = context.camera().method_19326();
        class_4587 matrices = context.matrixStack();
        matrices.method_22903();
        matrices.method_22904(-camera.field_1352, -camera.field_1351, -camera.field_1350);
        draw(preview, matrices, context.consumers());
        matrices.method_22909();
    }

    public static void draw(Preview preview, class_4587 matrices, class_4597 providers) {
        // For each part: move to the planned position, apply the planned rotation, then each box's
        // own orientation, every step in its own push so the next box and part start again from
        // the parent transform.
        for (Part part : preview.parts()) {
            matrices.method_22903();
            matrices.method_22904(part.pose().position().x(), part.pose().position().y(), part.pose().position().z());
            Q r = part.pose().rotation();
            matrices.method_22907(new Quaternionf((float) r.x(), (float) r.y(), (float) r.z(), (float) r.w()));
            for (BeamGeometry.Box box : BeamGeometry.boxes(part.body())) {
                matrices.method_22903();
                Q o = box.orientation();
                matrices.method_22907(new Quaternionf((float) o.x(), (float) o.y(), (float) o.z(), (float) o.w()));
                // Faces whose normal has a zero x component use the side texture and the rest the
                // end texture; every vertex gets the same pale tint with alpha 125, full
                // brightness and the default overlay.
                BeamTextureMesh.box(box, part.body().length, face -> {
                    class_4588 consumer = providers.getBuffer(class_1921.method_23580(
                            face.normal().x() == 0 ? BeamRenderer.BEAM_SIDE : BeamRenderer.BEAM_END));
                    var entry = matrices.method_23760();
                    V n = face.normal();
                    for (BeamTextureMesh.Vertex vertex : List.of(face.a(), face.b(), face.c(), face.d())) {
                        V p = vertex.position();
                        consumer.method_22918(entry.method_23761(), (float) p.x(), (float) p.y(), (float) p.z())
                                .method_1336(150, 235, 255, 125).method_22913((float) vertex.u(), (float) vertex.v())
                                .method_22922(class_4608.field_21444)
                                .method_22916(15728880)
                                .method_23763(entry.method_23762(), (float) n.x(), (float) n.y(), (float) n.z())
                                .method_1344();
                    }
                });
                // The outline spans the box centre minus and plus its half extents, taken in the
                // box's rotated frame.
                V min = box.center().sub(box.half());
                V max = box.center().add(box.half());
                class_761.method_22982(matrices, providers.getBuffer(class_1921.method_23594()),
                        new class_238(min.x(), min.y(), min.z(), max.x(), max.y(), max.z()),
                        0.25F, 0.9F, 1.0F, 0.85F);
                matrices.method_22909();
            }
            matrices.method_22909();
        }
    }

}
