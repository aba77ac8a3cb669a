/*
 * Plays server-side behaviour in a fresh Launcher.Game per test. It covers beam placement and
 * tooltips, settling and welded pairs, the Gravitron grab, carry, drop and clamp, welding and weld
 * removal, grinder cuts with link remapping, the wheel kit, save and load round trips, riders and
 * shutdown. Beams are spawned through Play and the world advances only through g.tick, so each
 * assertion depends on how many ticks came before it. Player feedback is checked as the exact text
 * of lastMessage(), so those strings are pinned down here.
 */
package dev.renneto;

import static dev.renneto.Play.beam;
import static dev.renneto.Play.beamAlongZ;
import static dev.renneto.Play.look;
import static dev.renneto.Play.world;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.renneto.physics.Body;
import dev.renneto.physics.Q;
import dev.renneto.physics.V;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.Launcher;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2561;

import org.junit.jupiter.api.Test;

/** The mod's server jobs, played through the stand-in host. */
class ServerJobsTest {
    private final Launcher.Game g = Play.game();

    @Test
    void placeBeam() {
        var player = Play.hold(g, Renneto.STEEL);
        player.method_6047().method_7934(-1);
        player.setRotation(30, 0);
        assertEquals(class_1269.field_21466, player.useOnBlock(class_2350.field_11036, new class_243(0.5, 0, 4.5)));
        BeamEntity beam = Renneto.beams(world(g)).get(0);
        // The beam centre sits at y 0.32, above the 0.25 a resting beam has elsewhere in these
        // tests, while x and z match the clicked point.
        assertEquals(new V(0.5, 0.32, 4.5), beam.body.position);
        assertEquals(4, beam.body.length);
        // A view yaw of 30 degrees becomes a turn of -30 degrees about y.
        assertTrue(beam.body.rotation.angleTo(Q.axis(new V(0, 1, 0), Math.toRadians(-30))) < 1e-9);
        assertEquals(1, player.method_6047().getCount());
        assertEquals(class_1269.field_5814, player.useOnBlock(class_2350.field_11036, new class_243(0.5, 0, 4.5)));
        // A second placement on the same spot fails the room check, and the stack keeps its count.
        assertEquals("Leave room for the whole beam.", player.lastMessage());
        assertEquals(1, player.method_6047().getCount());
        player.method_31549().field_7477 = true;
        player.useOnBlock(class_2350.field_11036, new class_243(0.5, 0, -4.5));
        // With the player's field_7477 ability set, the next placement spawns a second beam but
        // leaves the count at 1.
        assertEquals(1, player.method_6047().getCount());
        assertEquals(2, Renneto.beams(world(g)).size());
    }

    @Test
    void tooltips() {
        List<class_2561> lines = new ArrayList<>();
        var offcut = BeamItem.stack(new Body(V.ZERO, 2.5));
        offcut.method_7909().method_7851(offcut, world(g), lines, null);
        Renneto.DRILL.method_7851(new class_1799(Renneto.DRILL), world(g), lines, null);
        Renneto.WHEEL.method_7851(new class_1799(Renneto.WHEEL), world(g), lines, null);
        Renneto.GRAVITRON.method_7851(new class_1799(Renneto.GRAVITRON), world(g), lines, null);
        // All four tooltips go into one list. The wheel's text at index 2 shows that the offcut
        // and the drill each add one line, and the four add eight lines in total.
        assertEquals("Length: 2.50 blocks", lines.get(0).toString());
        assertEquals("Temporarily disabled • retained for future updates", lines.get(1).toString());
        assertEquals("Place, then weld the square steel flange to your frame.", lines.get(2).toString());
        assertEquals(8, lines.size());
    }

    @Test
    void physics() {
        BeamEntity falling = beam(g, new V(0.5, 3, 6), 4);
        BeamEntity bottom = beamAlongZ(g, new V(-4, 0.3, 0), 4);
        BeamEntity top = beam(g, new V(-4, 1.5, 0), 2);
        BeamEntity a = beam(g, new V(5, 2, -5), 2), b = beam(g, new V(5, 2.5, -5), 2);
        Play.weld(a, b, new V(5, 2.25, -5));
        BeamEntity lost = beam(g, new V(100, -97, 100), 2);
        g.tick(1);
        // A beam at y -97 is removed after a single tick.
        assertTrue(lost.method_31481());
        g.tick(60);
        // After 60 ticks the dropped beam rests at its half-thickness of 0.25.
        assertEquals(0.25, falling.body.position.y(), 0.01);
        // top rests on bottom: bottom's top face at 0.5 plus top's half-thickness of 0.25 gives
        // 0.75, with room for bottom to settle too.
        assertEquals(0.75, top.body.position.y(), 0.02);
        // The weld keeps the pair exactly 0.5 apart while a settles to the floor.
        assertEquals(0.5, b.body.position.sub(a.body.position).length(), 1e-6);
        assertEquals(0.25, a.body.position.y(), 0.02);
        g.tick(20);
        assertTrue(falling.body.sleeping);
        // Twenty more ticks put the body to sleep, and the entity's y then matches the body
        // exactly.
        assertEquals(falling.body.position.y(), falling.method_23318());
    }

    @Test
    void gravitronGrabCarryDrop() {
        BeamEntity beam = beam(g, new V(0.5, 0.25, 4), 2);
        g.tick(1);
        var player = Play.hold(g, Renneto.GRAVITRON);
        look(player, new V(0.5, 0.5, 4));
        player.useItem(class_1268.field_5808);
        assertTrue(player.lastMessage().startsWith("Holding assembly"));
        // Holding key 340 for a tick makes the mouse turn the grab; the key is released right
        // after.
        net.minecraft.class_304.onKey(340, true);
        g.tick(1);
        assertTrue(dev.renneto.client.GravitronMouse.active(g.client()));
        net.minecraft.class_304.onKey(340, false);
        double distance = Renneto.GRABS.get(player.method_5667()).distance;
        player.setRotation(0, -20);
        g.tick(3);
        // The target carry point is the eye plus the look direction times the grab distance; the
        // grabbed local point must end within 0.05 of it after three ticks.
        V held = Renneto.v(player.method_33571()).add(Renneto.v(player.method_5828(1)).mul(distance));
        assertTrue(beam.body.world(Renneto.GRABS.get(player.method_5667()).local).sub(held).length() < 0.05);
        var other = g.server().addPlayer(0.5, 0, 8.5);
        other.setStackInHand(class_1268.field_5808, new class_1799(Renneto.GRAVITRON));
        look(other, beam.body.position);
        // A second Gravitron user is refused while the first holds the beam.
        assertEquals(class_1269.field_5814, other.useItem(class_1268.field_5808));
        assertEquals("Another player is holding this assembly", other.lastMessage());
        player.setRotation(20, -20);
        g.tick(1);
        player.useItem(class_1268.field_5808);
        assertEquals("Beam dropped", player.lastMessage());
        assertTrue(Renneto.GRABS.isEmpty());
        // The 20° turn in the last tick before release leaves the body moving faster than 0.5, so
        // the carrying motion carries over into the drop.
        assertTrue(beam.body.velocity.length() > 0.5);
        assertFalse(beam.body.locked);
    }

    @Test
    void clamping() {
        BeamEntity source = beamAlongZ(g, new V(-2, 0.25, 3), 2);
        BeamEntity target = beam(g, new V(2, 0.25, 3), 4);
        g.tick(1);
        var player = Play.hold(g, Renneto.GRAVITRON);
        // Action 9 on the CONTROL channel turns clamping on for the held stack.
        control(9);
        assertTrue(GravitronClamp.enabled(player.method_6047()));
        player.setRotation(0, -80);
        player.useItem(class_1268.field_5808);
        // Pitch -80 looks upward, as the sign in Play.look shows, so the use hits no face and gets
        // the aiming prompt.
        assertEquals("Aim at a flat beam or wheel-bracket face • V exits clamping", player.lastMessage());
        look(player, new V(-2, 0.5, 3));
        player.useItem(class_1268.field_5808);
        assertEquals("Source selected • aim at a target face to preview • click to clamp", player.lastMessage());
        // Selecting the source locks it at once.
        assertTrue(source.body.locked);
        player.useItem(class_1268.field_5808);
        // A second click on the same assembly is refused.
        assertEquals("Select a face on a different assembly", player.lastMessage());
        look(player, new V(2.3, 0.5, 3.1));
        player.useItem(class_1268.field_5808);
        assertEquals("Faces clamped flush • ½-block snap • weld now, G releases", player.lastMessage());
        // Source ends at x 2.25 and z 3, 0.5 above the target's centre. Subtracting the target's
        // height above 0.25 makes the check hold wherever the target settles.
        assertEquals(new V(2.25, 0.75, 3), round(source.body.position.sub(new V(0, target.body.position.y() - 0.25, 0))));
        assertTrue(source.body.locked && target.body.locked);
        // The selection is cleared once the clamp is made.
        assertNull(GravitronClamp.selected(player.method_6047()));
    }

    private static List<dev.renneto.physics.BeamGeometry.Cut> round(List<dev.renneto.physics.BeamGeometry.Cut> cuts) {
        // Rounding x to six decimals lets float results be compared with exact equals.
        return cuts.stream().map(c -> new dev.renneto.physics.BeamGeometry.Cut(Math.round(c.x() * 1e6) / 1e6, c.face(), c.depth())).toList();
    }

    private static V round(V v) { return new V(Math.round(v.x() * 1e6) / 1e6, Math.round(v.y() * 1e6) / 1e6, Math.round(v.z() * 1e6) / 1e6); }

    private void control(int action) {
        // The action number goes into a fresh buffer sent from the client side on CONTROL; the
        // tick lets the server handle it before the caller asserts.
        var buf = net.fabricmc.fabric.api.networking.v1.PacketByteBufs.create();
        buf.method_10804(action);
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(Renneto.CONTROL, buf);
        g.tick(1);
    }

    /** Two beams side by side along x, touching at z = 3.25, and a player aiming at the seam from above. */
    private BeamEntity[] seam() {
        BeamEntity a = beam(g, new V(0.5, 0.25, 3), 4), b = beam(g, new V(0.5, 0.25, 3.5), 4);
        g.tick(1);
        // Aims from above at z 3.24, just on a's side of the 3.25 seam.
        look(Play.hold(g, Renneto.WELDER), new V(0.5, 0.5, 3.24));
        return new BeamEntity[]{a, b};
    }

    @Test
    void welder() {
        BeamEntity[] pair = seam();
        var player = g.player();
        player.useItem(class_1268.field_5808);
        g.tick(9);
        // Nine ticks read 90%, so a weld takes ten ticks at 10% each.
        assertEquals("Welding 90%", player.lastMessage());
        class_2338 lamp = new class_2338(0, 0, 3);
        // The welding light is in place at (0, 0, 3) while the weld runs.
        assertTrue(world(g).method_8320(lamp).method_27852(class_2246.field_31037));
        assertTrue(g.client().field_1713.particles.stream().anyMatch(p -> p instanceof dev.renneto.client.WeldingArcParticle));
        g.tick(1);
        assertEquals("Weld bead fused • rigid joint", player.lastMessage());
        assertEquals(1, pair[0].links.size());
        // The joint is stored once, on the first beam, as a welded link to the second.
        assertTrue(pair[0].links.get(0).welded());
        assertEquals(pair[1].method_5667(), pair[0].links.get(0).other());
        player.method_6075();
        g.tick(2);
        assertTrue(world(g).method_8320(lamp).method_27852(class_2246.field_31037));
        g.tick(1);
        // After use stops, the light lasts two more ticks and is gone on the third.
        assertTrue(world(g).method_8320(lamp).method_26215());
        look(player, new V(-4, 0, -4));
        beam(g, new V(-4, 0.25, -4), 2);
        g.tick(1);
        player.useItem(class_1268.field_5808);
        g.tick(1);
        // On a lone beam with no touching seam, the welder only gives the hint.
        assertEquals("Hold on a touching seam; move slowly to lay a weld bead.", player.lastMessage());
    }

    @Test
    void welderRemoval() {
        BeamEntity[] pair = seam();
        var player = g.player();
        // The weld is stored on pair[1], while the aim at z 3.24 is on pair[0]'s side, so removal
        // finds links held by the other beam.
        Play.weld(pair[1], pair[0], new V(0.5, 0.5, 3.25));
        player.sneaking = true;
        look(player, new V(3, 0.5, 3.1));
        player.useItem(class_1268.field_5808);
        // A sneaking use away from any joint is refused.
        assertEquals("Aim directly at a weld bead or existing bolt head.", player.lastMessage());
        look(player, new V(0.5, 0.5, 3.24));
        player.useItem(class_1268.field_5808);
        assertEquals("Weld removed", player.lastMessage());
        assertTrue(pair[1].links.isEmpty());
    }

    @Test
    void grinderCutsBeam() {
        BeamEntity beam = beam(g, new V(0.5, 0.25, 1.5), 4);
        BeamEntity side = beam(g, new V(2, 0.25, 2), 1);
        // side is welded to beam at x 2, on the half to the right of the cut at x 0.5.
        Play.weld(side, beam, new V(2, 0.25, 1.75));
        g.tick(1);
        var player = Play.hold(g, Renneto.GRINDER);
        look(player, new V(0.5, 0.5, 1.27));
        player.useItem(class_1268.field_5808);
        g.tick(30);
        // Thirty ticks read 49 or 50%, allowing for rounding, so the cut needs about sixty ticks.
        assertTrue(player.lastMessage().matches("Cutting (49|50)%"));
        // While cutting, the client treats the local player as anchored.
        assertTrue(dev.renneto.client.GrinderVisuals.anchored(g.client().field_1724));
        g.tick(30);
        assertEquals("Beam cut through • attachments preserved on both halves", player.lastMessage());
        assertTrue(beam.method_31481());
        // The player stops using the grinder once the cut ends.
        assertFalse(player.method_6115());
        var pieces = Renneto.beams(world(g)).stream().filter(b -> b != side).toList();
        assertEquals(2, pieces.size());
        BeamEntity right = pieces.stream().filter(b -> b.body.position.x() > 0.5).findFirst().orElseThrow();
        // The right piece is 1.96 long, 0.04 short of half the original 4.
        assertEquals(1.96, right.body.length, 1e-6);
        // side's weld now points at the new right piece.
        assertEquals(right.method_5667(), side.links.get(0).other());
        var lost = new BeamEntity.Link(beam.method_5667(), V.ZERO, new V(1.5, 0, 0), Q.IDENTITY, true);
        // A link made before the cut, at local x 1.5, still remaps through the world's
        // BeamCutHistory to the right piece.
        assertEquals(right.method_5667(), BeamCutHistory.get(world(g)).remap(lost).other());
    }

    @Test
    void drillIsDisabled() {
        var player = Play.hold(g, Renneto.DRILL);
        assertEquals(class_1269.field_5814, player.useItem(class_1268.field_5808));
        assertEquals("The drill and bolts are temporarily disabled.", player.lastMessage());
    }

    @Test
    void wheelKit() {
        var player = Play.hold(g, Renneto.WHEEL);
        player.useOnBlock(class_2350.field_11036, new class_243(0.5, 0, 5.5));
        var parts = Renneto.beams(world(g));
        BeamEntity wheel = parts.stream().filter(b -> b.body.kind == Body.Kind.WHEEL).findFirst().orElseThrow();
        BeamEntity flange = parts.stream().filter(b -> b.body.kind == Body.Kind.FLANGE).findFirst().orElseThrow();
        // One placement spawns a wheel and a flange, linked as bearing partners.
        assertEquals(flange.method_5667(), wheel.bearingPartner);
        assertEquals(new V(-0.18, 1.03, 5.5), round(flange.body.position));
        assertEquals(0, player.method_6047().getCount());
        g.tick(20);
        V axle = wheel.body.rotation.rotate(new V(1, 0, 0));
        wheel.body.wake();
        // After waking, the wheel gets angular speed 6 about its own x axis. Five ticks later it
        // has turned more than 0.5 rad against the flange, while its centre stays about 0.68 from
        // it.
        wheel.body.angular = axle.mul(6);
        Q before = wheel.body.rotation.inverse().mul(flange.body.rotation);
        g.tick(5);
        assertTrue(wheel.body.rotation.inverse().mul(flange.body.rotation).angleTo(before) > 0.5);
        assertEquals(0.68, flange.body.local(wheel.body.position).length(), 0.02);
        BeamEntity frame = beam(g, new V(-4, 0.25, 5.5), 2);
        Play.weld(frame, flange, flange.body.position);
        player.sneaking = true;
        assertFalse(player.attack(wheel));
        // A sneaking hit on the wheel is refused while the flange has a weld to another frame.
        assertEquals("Remove the flange joints with sneak + welder first.", player.lastMessage());
        frame.links.clear();
        assertTrue(player.attack(flange));
        assertTrue(wheel.method_31481() && flange.method_31481());
        // With the weld gone, hitting the flange removes both parts and drops a WHEEL item.
        assertTrue(world(g).entityList().stream().anyMatch(e -> e instanceof class_1542 item && item.stack.method_31574(Renneto.WHEEL)));
    }

    @Test
    void savingAndLoading() {
        BeamEntity a = beam(g, new V(0.5, 0.25, 3), 4);
        BeamEntity b = beamAlongZ(g, new V(3, 0.25, 3), 4);
        b.body.cuts.add(new dev.renneto.physics.BeamGeometry.Cut(1, 2, 0.2));
        b.body.locked = true;
        Play.weld(a, b, new V(2.75, 0.25, 4));
        var saved = a.method_5647(new net.minecraft.class_2487());
        // a is removed after saving, so copy below is rebuilt from the saved data alone.
        a.method_31472();
        // b is split at its centre, z 3, and the split is recorded in the world's cut history,
        // which is read back below.
        BeamCutter.split(b, 0);
        world(g).method_17983().save();
        var copy = new BeamEntity(Renneto.BEAM, world(g));
        copy.method_5651(saved);
        assertEquals(a.method_5667(), copy.method_5667());
        assertEquals(a.body.position, copy.body.position);
        assertEquals(4, copy.body.length);
        var pieces = Renneto.beams(world(g));
        BeamEntity far = pieces.stream().filter(p -> p.body.position.z() > 3).findFirst().orElseThrow();
        BeamEntity near = pieces.stream().filter(p -> p.body.position.z() < 3).findFirst().orElseThrow();
        // The loaded copy's weld, made at z 4 on b, now points at far, the piece beyond z 3.
        assertEquals(far.method_5667(), copy.links.get(0).other());
        // b's cut at local x 1 lies on the piece whose centre is 1.02 along local x, so near holds
        // it at 1 - 1.02 = -0.02. The quarter turn about y puts that piece at smaller z.
        assertEquals(List.of(new dev.renneto.physics.BeamGeometry.Cut(-0.02, 2, 0.2)), round(near.body.cuts));
        // The saved history is read back under renneto_cuts, and a's original link to b remaps to
        // far.
        var reread = new net.minecraft.class_26(world(g).method_17983().saved).method_17924(BeamCutHistory::read, BeamCutHistory::new, "renneto_cuts");
        assertEquals(far.method_5667(), reread.remap(a.links.get(0)).other());
        var twin = new BeamEntity(Renneto.BEAM, world(g));
        twin.method_5651(near.method_5647(new net.minecraft.class_2487()));
        assertEquals(near.body.cuts, twin.body.cuts);
        assertTrue(twin.body.locked);
        // Cuts, lock and rotation survive a save and load of the near piece.
        assertEquals(near.body.rotation, twin.body.rotation);
        BeamEntity wheel = beam(g, Body.wheel(new V(-5, 3, -5)));
        wheel.bearingPartner = a.method_5667();
        wheel.body.velocity = new V(0, -2, 1);
        var spinning = new BeamEntity(Renneto.BEAM, world(g));
        spinning.method_5651(wheel.method_5647(new net.minecraft.class_2487()));
        assertEquals(Body.Kind.WHEEL, spinning.body.kind);
        assertEquals(a.method_5667(), spinning.bearingPartner);
        // Kind, bearing partner and velocity all come back from a wheel's saved data.
        assertEquals(new V(0, -2, 1), spinning.body.velocity);
    }

    @Test
    void playersAndBeams() {
        BeamEntity raft = beam(g, new V(0.5, 0.25, 4), 4);
        g.tick(1);
        var rider = g.server().addPlayer(0.5, 0.5, 4);
        raft.body.wake();
        raft.body.velocity = new V(3, 0, 0);
        double x = raft.body.position.x();
        g.tick(1);
        // A rider standing on the raft moves the same x distance as the raft in one tick.
        assertEquals(raft.body.position.x() - x, rider.method_23317() - 0.5, 1e-6);
        // Velocity 3 must give a move of more than 0.05 in that tick.
        assertTrue(raft.body.position.x() - x > 0.05);
        var inside = g.server().addPlayer(-4, 0, -4);
        beam(g, new V(-4, 0.25, -4), 2);
        g.tick(1);
        // A beam spawned on a standing player leaves the player's box clear of the beam's bounds a
        // tick later.
        assertFalse(inside.method_5829().method_994(Renneto.bounds(Renneto.beams(world(g)).get(1).body)));
    }

    @Test
    void stopRestoresLightsAndContacts() {
        seam();
        g.player().useItem(class_1268.field_5808);
        g.tick(1);
        class_2338 lamp = new class_2338(0, 0, 3);
        assertTrue(world(g).method_8320(lamp).method_27852(class_2246.field_31037));
        beam(g, new V(-4, 0.25, -4), 4);
        g.tick(1);
        var grinder = g.server().addPlayer(-4, 0, -1);
        grinder.setStackInHand(class_1268.field_5808, new class_1799(Renneto.GRINDER));
        look(grinder, new V(-4, 0.5, -4));
        grinder.useItem(class_1268.field_5808);
        g.tick(1);
        assertTrue(GrinderContact.isCutting(grinder));
        // Stopping the server puts the welding light's block back to air and ends the grinder
        // contact.
        g.server().stop();
        assertTrue(world(g).method_8320(lamp).method_26215());
        assertFalse(GrinderContact.isCutting(grinder));
    }
}
