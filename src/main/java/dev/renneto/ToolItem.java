/*
 * Implements one item type for four tool kinds, and every handler branches on the kind fixed at
 * construction. The drill kind only reports that it is disabled. The hand action does three
 * things: it routes gravitron clicks to clamping, release or grab on Renneto; it starts continuous
 * use for the welder and grinder; and it removes links through removeAttachment on a welder
 * sneak-click. Welding progress is kept between ticks in the stack's tag under the seam keys, and
 * grinding progress is kept in the aimed beam's cut list, so the item itself holds no per-use
 * fields.
 */
package dev.renneto;

import dev.renneto.physics.BeamGeometry;
import dev.renneto.physics.Body;
import dev.renneto.physics.V;

import java.util.Iterator;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public final class ToolItem extends class_1792 {
    public enum Kind { GRAVITRON, DRILL, WELDER, GRINDER }

    /**
     * Chosen once per registered item and read by every handler to pick its behaviour.
     */
    public final Kind kind;

    public ToolItem(Kind kind) {
        super(new class_1792.class_1793().method_7889(1));
        this.kind = kind;
    }

    @Override
    public void method_7851(
            class_1799 stack,
            class_1937 world,
            List<class_2561> lines,
            class_1836 context
    ) {
        if (kind == Kind.DRILL) {
            lines.add(class_2561.method_43470("Temporarily disabled • retained for future updates"));
            return;
        }
        switch (kind) {
            case GRAVITRON -> {
                lines.add(class_2561.method_43470("Right-click: pick up / drop • G: freeze / release"));
                lines.add(class_2561.method_43470("V: clamping mode • select source face, then target face"));
                lines.add(class_2561.method_43470("Shift + mouse: rotate • Shift + scroll: roll"));
                lines.add(class_2561.method_43470("R/F: yaw • arrows: pitch / roll • N/B: distance"));
            }
            case DRILL -> {
                lines.add(class_2561.method_43470("Bolts in off hand; right-click a touching seam."));
                lines.add(class_2561.method_43470("Sneak + right-click: remove aimed bolt / weld."));
            }
            case WELDER -> {
                lines.add(class_2561.method_43470("Hold right-click along a seam. Each bead takes 0.5s."));
                lines.add(class_2561.method_43470("Sneak + right-click: remove an aimed weld / existing bolt."));
            }
            case GRINDER -> {
                lines.add(class_2561.method_43470("Hold right-click on a beam to grind a transverse cut."));
                lines.add(class_2561.method_43470("Keep aiming at the groove. Attachments stay with their half."));
            }
        }
    }

    @Override
    public class_1271<class_1799> method_7836(
            class_1937 world,
            class_1657 player,
            class_1268 hand
    ) {
        class_1799 stack = player.method_5998(hand);
        // Only the hand equal to field_5808 acts. Any other hand, or a player failing the
        // method_7325 or method_7294 checks, gets a pass result with the stack untouched.
        if (hand != class_1268.field_5808
                || player.method_7325()
                || !player.method_7294()) {
            return class_1271.method_22430(stack);
        }
        if (kind == Kind.DRILL) {
            // The message is sent only when field_9236 is false, so it appears once rather than
            // once per side.
            if (!world.field_9236) {
                player.method_7353(class_2561.method_43470("The drill and bolts are temporarily disabled."), true);
            }
            return class_1271.method_22431(stack);
        }
        // A welder sneak-click removes a link immediately. Only a class_3222 player runs the
        // removal, and any other player gets method_22427.
        if (kind == Kind.WELDER && player.method_5715()) {
            if (player instanceof class_3222 server) {
                return removeAttachment(server, stack, Renneto.aim(server));
            }
            return class_1271.method_22427(stack);
        }
        // Welder and grinder only start continuous use here, and their real work happens each tick
        // in method_7852.
        if (kind == Kind.WELDER || kind == Kind.GRINDER) {
            player.method_6019(hand);
            return class_1271.method_22428(stack);
        }

        if (!world.field_9236 && player instanceof class_3222 server) {
            Renneto.Aim hit = Renneto.aim(server);
            // Priority order: clamp mode consumes the click first. Otherwise an assembly already
            // held by this player is dropped, and only when nothing was held is the aimed one
            // grabbed, so repeated clicks alternate between holding and dropping.
            if (kind == Kind.GRAVITRON) {
                if (GravitronClamp.enabled(stack)) {
                    GravitronClamp.click(server, hit);
                    return class_1271.method_22427(stack);
                }
                if (Renneto.release(server.method_51469(), server.method_5667())) {
                    server.method_7353(class_2561.method_43470("Beam dropped"), true);
                    return class_1271.method_22427(stack);
                }
                if (hit != null) {
                    // grab returns false when the assembly is already held, which is reported as
                    // another player's hold and fails the action.
                    if (!Renneto.grab(server, hit)) {
                        server.method_7353(class_2561.method_43470("Another player is holding this assembly"), true);
                        return class_1271.method_22431(stack);
                    }
                    server.method_7353(class_2561.method_43470("Holding assembly • Shift + mouse rotate • Shift + scroll roll • G lock"), true);
                }
            } else if (hit != null) {
                if (server.method_5715()) {
                    return removeAttachment(server, stack, hit);
                }
                if (server.method_6079().method_31574(Renneto.BOLT)) {
                    BeamEntity other = Renneto.drillPartner(server, hit);
                    if (other == null) {
                        server.method_7353(class_2561.method_43470("Aim through the square face toward a touching beam, or at the seam."), true);
                        return class_1271.method_22431(stack);
                    }
                    if (Renneto.connect(hit, other, false)) {
                        if (!server.method_31549().field_7477) {
                            server.method_6079().method_7934(1);
                        }
                        world.method_8396(null, server.method_24515(), class_3417.field_14785, class_3419.field_15248, 0.5F, 1.8F);
                        server.method_7357().method_7906(this, 8);
                        server.method_7353(class_2561.method_43470("Bolt fitted • pivot joint"), true);
                    }
                } else {
                    server.method_7353(class_2561.method_43470("Put bolts in your off hand."), true);
                    return class_1271.method_22431(stack);
                }
            }
        }
        // Falls back to method_29237 with the side flag when no branch above returned.
        return class_1271.method_29237(stack, world.field_9236);
    }

    /**
     * Scans every beam's links for one whose anchor, placed in world space by the owner's body,
     * lies within 0.30 of the aimed point. The link must be owned by the aimed beam or point to it
     * by UUID. The first match is removed, for example an anchor 0.25 away; one 0.35 away is
     * ignored, and if nothing matches the aim hint is sent with method_22431.
     */
    private class_1271<class_1799> removeAttachment(
            class_3222 player,
            class_1799 stack,
            Renneto.Aim hit
    ) {
        if (hit != null) {
            for (BeamEntity owner : Renneto.beams(player.method_51469())) {
                Iterator<BeamEntity.Link> it = owner.links.iterator();
                while (it.hasNext()) {
                    BeamEntity.Link link = it.next();
                    if ((owner == hit.beam() || link.other().equals(hit.beam().method_5667()))
                            && owner.body.world(link.here()).sub(hit.point()).length() < 0.30D) {
                        // Removing through the iterator keeps the ongoing iteration over
                        // owner.links valid.
                        it.remove();
                        // The owner is resynced right after its link list changes, before
                        // returning.
                        owner.sync();
                        player.method_7353(class_2561.method_43470(link.welded() ? "Weld removed" : "Existing bolt removed"), true);
                        return class_1271.method_22427(stack);
                    }
                }
            }
        }
        player.method_7353(class_2561.method_43470("Aim directly at a weld bead or existing bolt head."), true);
        return class_1271.method_22431(stack);
    }

    @Override
    public int method_7881(class_1799 stack) {
        // Long enough that continuous use does not end on its own; the tick handlers use remaining
        // only for modulo throttling of messages and sounds.
        return 72000;
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        return kind == Kind.GRINDER ? class_1839.field_8952 : class_1839.field_8953;
    }

    @Override
    public void method_7852(
            class_1937 world,
            class_1309 user,
            class_1799 stack,
            int remaining
    ) {
        // The grinder reports to GrinderContact whether grinding actually progressed this tick, so
        // contact is active only while grind returns true.
        if (kind == Kind.GRINDER && user instanceof class_3222 player) {
            GrinderContact.update(player, grind(player, remaining));
            return;
        }
        if (kind != Kind.WELDER || !(user instanceof class_3222 player)) {
            return;
        }
        Renneto.Aim wheelHit = Renneto.aim(player);
        // Wheel bodies cannot be welded directly; the hint is throttled to ticks where remaining %
        // 20 == 0.
        if (wheelHit != null && wheelHit.beam().body.kind == Body.Kind.WHEEL) {
            if (remaining % 20 == 0) {
                player.method_7353(class_2561.method_43470("Weld the square steel flange on the inner side of the wheel."), true);
            }
            return;
        }
        class_2487 tag = stack.method_7948();
        Renneto.Aim hit = Renneto.aim(player);
        BeamEntity other = hit == null ? null : Renneto.partner(player, hit);
        // Losing the seam clears the stored tick count and beam, so the next weld on a seam starts
        // again from 1.
        if (other == null) {
            tag.method_10551("seamTicks");
            tag.method_10551("seamBeam");
            if (remaining % 20 == 0) {
                player.method_7353(class_2561.method_43470("Hold on a touching seam; move slowly to lay a weld bead."), true);
            }
            return;
        }
        V local = hit.beam().body.local(hit.point());
        // A tick continues the same bead only if the aimed beam and its partner match the stored
        // ids and the local hit point moved less than 0.18. The stored point is updated every
        // tick, so moving 0.1 per tick keeps counting, while jumping 0.2 restarts at 1.
        boolean same = tag.method_25928("seamBeam")
                && tag.method_25926("seamBeam").equals(hit.beam().method_5667())
                && tag.method_25928("seamOther")
                && tag.method_25926("seamOther").equals(other.method_5667())
                && BeamEntity.getV(tag, "seam").sub(local).length() < 0.18D;
        int ticks = same ? tag.method_10550("seamTicks") + 1 : 1;
        tag.method_25927("seamBeam", hit.beam().method_5667());
        tag.method_25927("seamOther", other.method_5667());
        BeamEntity.putV(tag, "seam", local);
        tag.method_10569("seamTicks", ticks);

        WeldingLight.flash(player.method_51469(), hit.point());
        player.method_51469().method_14199(Renneto.WELDING_ARC, hit.point().x(), hit.point().y(), hit.point().z(), 1, 0D, 0D, 0D, 0D);
        player.method_51469().method_14199(class_2398.field_11207, hit.point().x(), hit.point().y(), hit.point().z(), 3, 0.035D, 0.035D, 0.035D, 0.025D);
        player.method_51469().method_14199(class_2398.field_29644, hit.point().x(), hit.point().y(), hit.point().z(), 5, 0.04D, 0.04D, 0.04D, 0.06D);
        if (remaining % 4 == 0) {
            world.method_8396(null, player.method_24515(), class_3417.field_15102, class_3419.field_15248, 0.12F, 1.7F);
        }
        // On the tenth consecutive tick connect is called with welded set to true. The counter
        // resets to 0 whether or not it succeeds, so the next tick starts a fresh bead at 1.
        // Before that the message shows ticks times ten, so tick 3 displays 30%.
        if (ticks >= 10) {
            if (Renneto.connect(hit, other, true)) {
                player.method_7353(class_2561.method_43470("Weld bead fused • rigid joint"), true);
            }
            tag.method_10569("seamTicks", 0);
        } else {
            player.method_7353(class_2561.method_43470("Welding " + ticks * 10 + "%"), true);
        }
    }

    /**
     * Returns true only while a groove deepened and the beam is still whole. It returns false when
     * there is no hit, the target is not a beam, the cut is blocked, or a finished split ends use
     * through method_6075.
     */
    private boolean grind(class_3222 player, int remaining) {
        if (player.method_7325() || !player.method_7294()) {
            return false;
        }
        Renneto.Aim hit = Renneto.aim(player);
        if (hit == null) {
            return false;
        }
        BeamEntity beam = hit.beam();
        V local = beam.body.local(hit.point());
        if (beam.body.kind != Body.Kind.BEAM) {
            if (remaining % 20 == 0) {
                player.method_7353(class_2561.method_43470("Grind beams; remove wheel flange welds with sneak + "
                        + Renneto.removalTool() + "."), true);
            }
            return false;
        }
        // Looks for an existing cut within 0.12 along local x. Because nearest shrinks on each
        // match, the closest cut wins over earlier ones.
        int index = -1;
        double nearest = 0.12D;
        for (int i = 0; i < beam.body.cuts.size(); i++) {
            double distance = Math.abs(beam.body.cuts.get(i).x() - local.x());
            if (distance < nearest) {
                nearest = distance;
                index = i;
            }
        }
        BeamGeometry.Cut cut;
        // A new cut is opened only where canCut allows it and while the beam has fewer than 16
        // cuts.
        if (index < 0) {
            if (!BeamGeometry.canCut(beam.body, local.x())
                    || beam.body.cuts.size() >= 16) {
                if (remaining % 20 == 0) {
                    player.method_7353(class_2561.method_43470("Leave at least 0.25 blocks of beam on each side of the cut."), true);
                }
                return false;
            }
            // The face comes from whichever of local y or z is larger in magnitude, then its sign.
            // For example, y 0.3 and z -0.1 gives 0, y -0.3 gives 1, z 0.4 with y 0.1 gives 2, and
            // z -0.4 gives 3.
            int face = Math.abs(local.y()) >= Math.abs(local.z()) ? local.y() >= 0D ? 0 : 1 : local.z() >= 0D ? 2 : 3;
            cut = new BeamGeometry.Cut(local.x(), face, 0D);
            // The index is taken before add, so it points at the new cut.
            index = beam.body.cuts.size();
            beam.body.cuts.add(cut);
        } else {
            cut = beam.body.cuts.get(index);
        }
        // Rechecked for existing cuts too, since the body may have changed since the groove was
        // started.
        if (!BeamGeometry.canCut(beam.body, cut.x())) {
            if (remaining % 20 == 0) {
                player.method_7353(class_2561.method_43470("That groove would leave less than 0.25 blocks of beam."), true);
            }
            return false;
        }
        // Each tick adds 0.5/60, capped at 0.5, so a groove started at 0 reaches full depth after
        // about 60 ticks. The percentage shown below is depth times 200, so depth 0.25 displays
        // 50%.
        double depth = Math.min(0.50D, cut.depth() + 0.50D / 60D);
        beam.body.cuts.set(index, new BeamGeometry.Cut(cut.x(), cut.face(), depth));
        beam.body.wake();
        GrinderContact.pose(player, beam, cut, local, depth);
        V normal = beam.body.rotation.rotate(BeamGeometry.cutNormal(cut.face()));
        V spray = beam.body.rotation.rotate(BeamGeometry.cutTangent(cut.face()));
        // The spark starts 0.04 out along the rotated face normal and is driven along the rotated
        // cut tangent at a scale of 0.42.
        V sparkOrigin = hit.point().add(normal.mul(0.04D));
        V sparkVelocity = spray.mul(0.42D);
        player.method_51469().method_14199(
                Renneto.GRINDER_SPARK,
                sparkOrigin.x(),
                sparkOrigin.y(),
                sparkOrigin.z(),
                0,
                sparkVelocity.x(),
                sparkVelocity.y(),
                sparkVelocity.z(),
                1D
        );
        // The threshold sits just under 0.5 so that accumulated floating sums landing a hair short
        // still count as cut through.
        if (depth >= 0.49999999D) {
            BeamCutter.Split split = BeamCutter.split(beam, cut.x());
            if (split != null) {
                player.method_7353(class_2561.method_43470("Beam cut through • attachments preserved on both halves"), true);
                player.method_6075();
                return false;
            }
            // If split returns null, depth is held at 0.49 so the next tick reaches full depth and
            // tries the split again.
            beam.body.cuts.set(index, new BeamGeometry.Cut(cut.x(), cut.face(), 0.49D));
            beam.sync();
        } else {
            beam.sync();
            player.method_7353(class_2561.method_43470("Cutting " + (int) (depth * 200D) + "%"), true);
        }
        return true;
    }

    @Override
    public void method_7840(
            class_1799 stack,
            class_1937 world,
            class_1309 user,
            int remaining
    ) {
        // Ending use clears grinder contact and the weld progress keys, so the next use never
        // continues an old bead count.
        if (kind == Kind.GRINDER && user instanceof class_3222 player) GrinderContact.update(player, false);
        if (stack.method_7985()) {
            stack.method_7969().method_10551("seamTicks");
            stack.method_7969().method_10551("seamBeam");
        }
    }
}
