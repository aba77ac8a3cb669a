/*
 * Handles players against beams: clip limits a player's own movement, resolve pushes players out
 * of beams, and riders plus carry move standing players along with their beam. riders records each
 * supported player's position in the beam's local frame. carry later shifts the player by however
 * far that point has moved in world space, so the beams must step between the two calls. All three
 * scans skip players for whom field_5960 or method_7325 is true.
 */
package dev.renneto;

import dev.renneto.physics.BeamGeometry;
import dev.renneto.physics.Collision;
import dev.renneto.physics.Q;
import dev.renneto.physics.V;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1313;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;

public final class PlayerCollision {
    /**
     * local is the player's position in the beam body's frame; before is the world position at
     * capture.
     */
    public record Rider(class_1657 player, BeamEntity beam, V local, V before) {}

    /** Converts an axis-aligned box into a collision shape centred on the box. */
    public static Collision.Shape shape(class_238 box) {
        // For example, a box from (0,0,0) to (1,2,1) gives centre (0.5,1,0.5) and half extents
        // (0.5,1,0.5).
        return new Collision.Shape(
                new V((box.field_1323 + box.field_1320) / 2, (box.field_1322 + box.field_1325) / 2,
                        (box.field_1321 + box.field_1324) / 2),
                Q.IDENTITY,
                new V((box.field_1320 - box.field_1323) / 2, (box.field_1325 - box.field_1322) / 2,
                        (box.field_1324 - box.field_1321) / 2));
    }

    /** Clips the player's movement against nearby beams. When a beam blocks horizontal
     *  movement, a step-up is tried with the terrain-aware collision and kept if it
     *  gets the player further horizontally. */
    public static class_243 clip(class_1657 player, class_243 movement) {
        if (player.field_5960 || player.method_7325()) return movement;
        List<Collision.Shape> shapes = new ArrayList<>();
        // The swept box grows by the step height plus 0.081 so that step-up room is covered.
        // Entities are queried 4.1 wider still, then filtered by their body bounds.
        class_238 area = player.method_5829().method_18804(movement).method_1014(player.method_49476() + 0.081);
        for (BeamEntity beam : player.method_37908().method_8390(BeamEntity.class,
                area.method_1014(4.1), b -> !b.method_31481() && Renneto.bounds(b.body).method_994(area))) {
            shapes.addAll(BeamGeometry.shapes(beam.body));
        }
        if (shapes.isEmpty()) return movement;

        V clipped = Collision.clip(shape(player.method_5829()), Renneto.v(movement), shapes);
        // An x or z change above 1e-6 means a beam blocked horizontal motion.
        boolean horizontal = Math.abs(clipped.x() - movement.field_1352) > 1.0e-6
                || Math.abs(clipped.z() - movement.field_1350) > 1.0e-6;
        // A step-up is tried only if the player is on ground, or was moving down and had that
        // vertical motion cut by a beam.
        if (horizontal && player.method_49476() > 0 && (player.method_24828()
                || movement.field_1351 < 0 && Math.abs(clipped.y() - movement.field_1351) > 1.0e-6)) {
            class_238 box = player.method_5829();
            // The step has three phases: rise by the step height, move horizontally from the
            // raised box, then drop by the original vertical movement minus the rise.
            V up = clipAll(player, box, new V(0, player.method_49476(), 0), shapes);
            V across = clipAll(player, box.method_989(up.x(), up.y(), up.z()),
                    new V(movement.field_1352, 0, movement.field_1350), shapes);
            V raised = up.add(across);
            V down = clipAll(player, box.method_989(raised.x(), raised.y(), raised.z()),
                    new V(0, movement.field_1351 - up.y(), 0), shapes);
            // For example, a plain clip of 0 horizontal against a stepped (0.2,0,0) gives 0.04 >
            // 1e-8, so the raised path wins, including its vertical part.
            if (across.x() * across.x() + across.z() * across.z()
                    > clipped.x() * clipped.x() + clipped.z() * clipped.z() + 1.0e-8) {
                clipped = raised.add(down);
            }
        }
        return new class_243(clipped.x(), clipped.y(), clipped.z());
    }

    private static V clipAll(class_1657 player, class_238 box, V movement, List<Collision.Shape> beams) {
        // Terrain limits the movement first, and beam shapes then clip that result, so the vector
        // returned respects both.
        class_243 terrain = class_1297.method_20736(player,
                new class_243(movement.x(), movement.y(), movement.z()), box,
                player.method_37908(), List.of());
        return Collision.clip(shape(box), Renneto.v(terrain), beams);
    }

    /** Keeps players out of moving beams and standing support on their top. */
    public static void resolve(class_3218 world, List<BeamEntity> beams) {
        for (class_1657 player : world.method_18456()) {
            if (player.field_5960 || player.method_7325()) continue;
            for (BeamEntity beam : beams) {
                // A cheap bounds test comes before the per-part overlap tests.
                if (!player.method_5829().method_994(Renneto.bounds(beam.body))) continue;
                for (Collision.Shape part : BeamGeometry.shapes(beam.body)) {
                    Collision.Overlap overlap = Collision.overlap(shape(player.method_5829()), part);
                    if (overlap == null || overlap.depth() < 1.0e-4) continue;
                    // Overlaps under 1e-4 are skipped, and the push adds 1e-4, so a player resting
                    // on a face is not shoved on every call.
                    V shift = overlap.normal().mul(overlap.depth() + 1.0e-4);
                    player.method_5784(class_1313.field_6308, new class_243(shift.x(), shift.y(), shift.z()));
                    // A normal with y above 0.4 counts as standing on top: the player is set on
                    // ground, and any downward velocity is zeroed while x and z are kept.
                    if (overlap.normal().y() > 0.4) {
                        player.method_24830(true);
                        if (player.method_18798().field_1351 < 0) {
                            player.method_18799(player.method_18798().method_18805(1, 0, 1));
                        }
                    }
                }
            }
        }
    }

    public static List<Rider> riders(class_3218 world, List<BeamEntity> beams) {
        List<Rider> result = new ArrayList<>();
        for (class_1657 player : world.method_18456()) {
            if (player.field_5960 || player.method_7325() || !player.method_24828()) continue;
            // nearest starts at 1, the whole 0.08 sweep, and a later part replaces the support
            // only with an equal or earlier hit time.
            double nearest = 1;
            BeamEntity support = null;
            for (BeamEntity beam : beams) {
                // Growing the box 0.081 vertically covers the 0.08 downward sweep below.
                if (!player.method_5829().method_1009(0.001, 0.081, 0.001).method_994(Renneto.bounds(beam.body))) {
                    continue;
                }
                for (Collision.Shape part : BeamGeometry.shapes(beam.body)) {
                    Collision.Hit hit = Collision.sweep(shape(player.method_5829()),
                            new V(0, -0.08, 0), part);
                    if (hit != null && hit.normal().y() > 0.4 && hit.time() <= nearest) {
                        nearest = hit.time();
                        support = beam;
                    }
                }
            }
            if (support != null) {
                result.add(new Rider(player, support,
                        support.body.local(Renneto.v(player.method_19538())), Renneto.v(player.method_19538())));
            }
        }
        return result;
    }

    public static void carry(List<Rider> riders) {
        for (Rider rider : riders) {
            V delta = rider.beam.body.world(rider.local).sub(Renneto.v(rider.player.method_19538()));
            // Moves under 1e-7 or of 4 and more are skipped, so a large jump does not drag the
            // player. The negated form also skips a NaN length.
            if (!(delta.length() > 1.0e-7 && delta.length() < 4)) continue;
            rider.player.method_5784(class_1313.field_6308, new class_243(delta.x(), delta.y(), delta.z()));
            rider.player.method_24830(true);
        }
    }
}
