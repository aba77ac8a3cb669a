/*
 * Provides an item that places a wheel body and its flange as two cross-linked entities, plus a
 * static helper that takes such a pair back. Placement runs when field_9236 is false. It orients
 * both bodies about the vertical axis from the placement yaw and pushes the wheel centre off the
 * clicked face far enough to clear it. It then links their bearingPartner ids and spawns the
 * flange first, then the wheel. collect refuses while either part has joints, releases grabs on
 * both parts, gives back one kit and discards both.
 */
package dev.renneto;

import dev.renneto.physics.Body;
import dev.renneto.physics.Q;
import dev.renneto.physics.V;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class WheelKit extends class_1792 {
    public WheelKit() {
        super(new class_1792.class_1793().method_7889(16));
    }

    @Override
    public void method_7851(
            class_1799 stack,
            class_1937 world,
            List<class_2561> lines,
            class_1836 context
    ) {
        lines.add(class_2561.method_43470("Place, then weld the square steel flange to your frame."));
        lines.add(class_2561.method_43470("Tyre rotates freely. Sneak while placing to flip the flange."));
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        // With no player, or a player failing method_7294, placement fails with field_5814.
        if (context.method_8036() == null || !context.method_8036().method_7294()) {
            return class_1269.field_5814;
        }
        if (!context.method_8045().field_9236) {
            // Sneaking adds 180 degrees to the negated yaw, which flips which side the flange sits
            // on.
            Q orientation = Q.axis(
                    new V(0D, 1D, 0D),
                    Math.toRadians(-context.method_8044()
                            + (context.method_8036().method_5715() ? 180 : 0))
            );
            V normal = Renneto.v(class_243.method_24954(context.method_8038().method_10163()));
            V local = orientation.inverse().rotate(normal);
            // The clicked face's normal is expressed in the wheel's own frame. The axial part is
            // weighted by the half width and the radial part by the radius, with 0.03 margin. A
            // normal along local x gives WHEEL_HALF_WIDTH + 0.03, and one in the y–z plane gives
            // WHEEL_RADIUS + 0.03.
            double clearance = Math.abs(local.x()) * Body.WHEEL_HALF_WIDTH
                    + Math.hypot(local.y(), local.z()) * Body.WHEEL_RADIUS
                    + 0.03D;
            class_243 center = context.method_17698().method_1019(class_243.method_24954(
                    context.method_8038().method_10163()
            ).method_1021(clearance));
            BeamEntity wheel = new BeamEntity(Renneto.BEAM, context.method_8045());
            BeamEntity mount = new BeamEntity(Renneto.BEAM, context.method_8045());
            wheel.body = Body.wheel(Renneto.v(center));
            wheel.body.rotation = orientation;
            // The flange sits WHEEL_MOUNT_OFFSET back along the wheel's local x axis and shares
            // the wheel's orientation.
            mount.body = Body.flange(
                    wheel.body.world(new V(-Body.WHEEL_MOUNT_OFFSET, 0D, 0D))
            );
            mount.body.rotation = orientation;
            wheel.bearingPartner = mount.method_5667();
            mount.bearingPartner = wheel.method_5667();
            wheel.sync();
            mount.sync();
            // Both parts must fit before either is spawned, so a blocked spot leaves nothing
            // behind.
            if (!context.method_8045().method_8587(wheel, wheel.method_5829())
                    || !context.method_8045().method_8587(mount, mount.method_5829())) {
                return class_1269.field_5814;
            }
            if (!context.method_8045().method_8649(mount)) {
                return class_1269.field_5814;
            }
            // If the wheel fails to spawn, the already-spawned flange is discarded so no half pair
            // remains.
            if (!context.method_8045().method_8649(wheel)) {
                mount.method_31472();
                return class_1269.field_5814;
            }
            if (!context.method_8036().method_31549().field_7477) {
                context.method_8041().method_7934(1);
            }
        }
        return class_1269.method_29236(context.method_8045().field_9236);
    }

    public static boolean collect(BeamEntity part, class_3222 player) {
        // Both halves must resolve in the world as BeamEntity instances; a missing or unloaded
        // partner refuses collection.
        if (part.bearingPartner == null
                || !(player.method_51469().method_14190(part.bearingPartner) instanceof BeamEntity other)) {
            player.method_7353(class_2561.method_43470("Load both the wheel and its flange before collecting it."), true);
            return false;
        }
        Set<UUID> ids = Set.of(part.method_5667(), other.method_5667());
        for (BeamEntity beam : Renneto.beams(player.method_51469())) {
            for (BeamEntity.Link link : beam.links) {
                // Any link owned by either part, or pointing at either, blocks collection until it
                // is removed.
                if (ids.contains(beam.method_5667()) || ids.contains(link.other())) {
                    player.method_7353(class_2561.method_43470("Remove the flange joints with sneak + "
                            + Renneto.removalTool() + " first."), true);
                    return false;
                }
            }
        }
        // The keys are copied first because release can change GRABS during the loop.
        for (UUID id : new ArrayList<>(Renneto.GRABS.keySet())) {
            if (ids.contains(Renneto.GRABS.get(id).beam)) {
                Renneto.release(player.method_51469(), id);
            }
        }
        if (!player.method_31549().field_7477) {
            // One kit item is returned unless field_7477 is set; both entities are discarded
            // either way.
            part.method_5775(new class_1799(Renneto.WHEEL));
        }
        part.method_31472();
        other.method_31472();
        return true;
    }
}
