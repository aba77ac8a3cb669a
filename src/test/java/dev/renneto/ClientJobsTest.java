/*
 * Drives client-side behaviour through a Launcher.Game: key presses, mouse turning of a grab, HUD
 * text, vertex colours and counts, held-item model draws, grinder particles and sounds, and reset
 * on disconnect. The world advances only through g.tick, so the ticks placed between actions
 * decide whether a packet or server update has landed before an assertion reads it. press runs a
 * full down-up key cycle, and grab returns a live Gravitron grab on a fresh beam.
 */
package dev.renneto;

import static dev.renneto.Play.beam;
import static dev.renneto.Play.beamAlongZ;
import static dev.renneto.Play.look;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.renneto.client.BeamRenderer;
import dev.renneto.client.GravitronMouse;
import dev.renneto.client.GrinderVisuals;
import dev.renneto.physics.Body;
import dev.renneto.physics.Q;
import dev.renneto.physics.V;

import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.Launcher;
import net.minecraft.class_1087;
import net.minecraft.class_1101;
import net.minecraft.class_1268;
import net.minecraft.class_1921;
import net.minecraft.class_304;
import net.minecraft.class_4597;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The mod's client jobs, played through the stand-in host. */
class ClientJobsTest {
    /**
     * JUnit's default per-method lifecycle gives every test its own game.
     */
    private final Launcher.Game g = Play.game();

    /** A key press on the client; the CONTROL packet it sends runs on the next server tick. */
    private void press(int key) {
        class_304.onKey(key, true);
        // One tick with the key down lets the client send the packet; the tick after release is
        // when the server runs it, so callers can assert right after press.
        g.tick(1);
        class_304.onKey(key, false);
        g.tick(1);
    }

    private Renneto.Grab grab() {
        BeamEntity beam = beam(g, new V(0.5, 0.25, 3), 2);
        // Ticks after the spawn and after the grab let each step be processed before the next one
        // depends on it.
        g.tick(1);
        Renneto.Grab grab = Play.grab(g, beam);
        g.tick(1);
        return grab;
    }

    @Test
    void gravitronKeys() {
        Renneto.Grab grab = grab();
        Q start = grab.rotation;
        press(GLFW.GLFW_KEY_R);
        // R turns the held rotation by 15°. The next line checks that this is a turn about world y
        // applied after start, by comparing where both rotations send the x unit vector.
        assertEquals(Math.toRadians(15), grab.rotation.angleTo(start), 1e-9);
        assertTrue(grab.rotation.rotate(new V(1, 0, 0)).sub(Q.axis(new V(0, 1, 0), Math.toRadians(15)).mul(start).rotate(new V(1, 0, 0))).length() < 1e-9);
        press(GLFW.GLFW_KEY_F);
        press(GLFW.GLFW_KEY_UP);
        // After F and UP the result equals a single 15° turn about x from start, so F must have
        // undone R's turn.
        assertTrue(grab.rotation.rotate(new V(1, 0, 0)).sub(Q.axis(new V(1, 0, 0), Math.toRadians(15)).mul(start).rotate(new V(1, 0, 0))).length() < 1e-9);
        double distance = grab.distance;
        press(GLFW.GLFW_KEY_N);
        // N pushes the held distance out by 0.25.
        assertEquals(distance + 0.25, grab.distance, 1e-9);
        for (int i = 0; i < 20; i++) press(GLFW.GLFW_KEY_B);
        // Twenty B presses end at exactly 1.5, the least distance the grab keeps.
        assertEquals(1.5, grab.distance);
        press(GLFW.GLFW_KEY_G);
        assertEquals("Assembly locked in place", g.player().lastMessage());
        // Locking ends the grab entirely and leaves the beam's body locked.
        assertTrue(Renneto.GRABS.isEmpty() && Renneto.beams(g.server().overworld()).get(0).body.locked);
        press(GLFW.GLFW_KEY_G);
        assertEquals("Assembly released to physics", g.player().lastMessage());
        press(GLFW.GLFW_KEY_V);
        // V turns clamping on, and that state is kept on the stack in the main hand.
        assertTrue(GravitronClamp.enabled(g.player().method_6047()));
    }

    @Test
    void gravitronMouse() {
        Renneto.Grab grab = grab();
        Q start = grab.rotation;
        // Called directly, as MouseMixin would call it; two ticks let the resulting turn reach the
        // grab.
        GravitronMouse.rotate(g.client(), 100, 0, 0);
        g.tick(2);
        // A 100-unit horizontal move yields exactly 15° of turn.
        assertEquals(Math.toRadians(15), grab.rotation.angleTo(start), 1e-6);
        GravitronMouse.rotate(g.client(), 0, 0, 20);
        g.tick(2);
        // A scroll of 20 ends about a quarter turn from start, within 0.3 rad.
        assertEquals(Math.PI / 2, grab.rotation.angleTo(start), 0.3);
        Q turned = grab.rotation;
        Renneto.rotateHeld(g.player(), UUID.randomUUID(), Q.axis(new V(0, 1, 0), 0.5));
        // A request carrying a token other than the grab's is ignored.
        assertEquals(turned, grab.rotation);
        Renneto.rotateHeld(g.player(), grab.token, Q.axis(new V(0, 1, 0), 1.2));
        Renneto.rotateHeld(g.player(), grab.token, Q.axis(new V(0, 1, 0), 1.2));
        // Both 1.2 rad requests fall in the same tick, yet the total is π/2: the second is cut to
        // the remaining 0.37 of the per-tick budget.
        assertEquals(Math.PI / 2, grab.rotation.angleTo(turned), 1e-6);
    }

    /**
     * Compares exact bytes, so a draw is recognised only by its colour in the given layer.
     */
    private static boolean drew(class_4597.Recording frame, class_1921 layer, int r, int g, int b, int a) {
        return frame.of(layer).stream().anyMatch(v -> v.r() == r && v.g() == g && v.b() == b && v.a() == a);
    }

    @Test
    void clampingOnTheClient() {
        BeamEntity source = beamAlongZ(g, new V(-2, 0.25, 3), 2);
        beam(g, new V(2, 0.25, 3), 4);
        Play.hold(g, Renneto.GRAVITRON);
        press(GLFW.GLFW_KEY_V);
        g.client().render(0);
        // With clamping on and nothing selected, the first render shows the mode line and the
        // first prompt.
        assertEquals(List.of("Gravitron • CLAMP • ½-block snap", "Right-click the face to move"), g.client().hud.drawn.stream().map(t -> t.text()).toList());
        look(g.player(), new V(-2, 0.5, 3));
        // Selects the source face; the server locks the source, which is checked at the end.
        g.player().useItem(class_1268.field_5808);
        look(g.player(), new V(2.3, 0.5, 3.1));
        // The tick lets the new aim register before the render that changes the second HUD line
        // and draws the preview.
        g.tick(1);
        var frame = g.client().render(0);
        assertEquals("Aim at a target face to preview • Right-click to clamp", g.client().hud.drawn.get(1).text());
        assertTrue(drew(frame, class_1921.method_23580(BeamRenderer.BEAM_SIDE), 150, 235, 255, 125));
        // The preview is detected only through these two colours: one in a BEAM_SIDE layer at
        // alpha 125 and one fully opaque.
        assertTrue(drew(frame, class_1921.method_23594(), 70, 225, 255, 255));
        assertTrue(source.body.locked);
    }

    @Test
    void grinderOnTheClient() {
        beam(g, new V(0.5, 0.25, 1.5), 4);
        g.tick(1);
        look(Play.hold(g, Renneto.GRINDER), new V(0.5, 0.5, 1.27));
        g.player().useItem(class_1268.field_5808);
        g.tick(1);
        // One tick of grinding on a beam leaves exactly twelve particles.
        assertEquals(12, g.client().field_1713.particles.size());
        g.tick(4);
        // By the fifth tick three sounds are playing, in this list order.
        assertEquals(List.of(Renneto.GRINDER_MOTOR, Renneto.GRINDER_CUT, Renneto.GRINDER_START), sounds());
        double angle = GrinderVisuals.angle(g.player().method_5667(), 0);
        g.tick(1);
        // The disc angle grows from one tick to the next while cutting.
        assertTrue(GrinderVisuals.angle(g.player().method_5667(), 0) > angle);
        // Cleared so the count below covers only this frame's draws.
        g.client().method_1480().drawn.clear();
        g.client().render(0.5f);
        // Draws are matched by model path, and this frame must hold the disc model exactly twice.
        var disc = g.client().method_1480().drawn.stream().filter(d -> d.model().id().path.equals("item/grinder_disc")).toList();
        assertEquals(2, disc.size());
        g.player().method_6075();
        g.tick(3);
        // Three ticks after the call on the player, the stop sound is playing and the start sound
        // is no longer in the list.
        assertTrue(sounds().contains(Renneto.GRINDER_STOP));
        assertFalse(sounds().contains(Renneto.GRINDER_START));
    }

    private List<net.minecraft.class_3414> sounds() {
        // The cast reads each playing instance's sound field, and the result keeps the list's
        // order.
        return g.client().method_1483().playing.stream().map(s -> ((class_1101) s).sound).toList();
    }

    @Test
    void drawing() {
        BeamEntity beam = beam(g, new V(0.5, 0.25, 3), 2);
        BeamEntity other = beam(g, new V(0.5, 0.25, 3.5), 2);
        Play.weld(beam, other, new V(0.5, 0.25, 3.25));
        // Play.weld added a welded link at the seam; this adds a second link with the final flag
        // false, so the frame holds both kinds.
        beam.links.add(new BeamEntity.Link(other.method_5667(), new V(0.5, 0, 0.25), V.ZERO, Q.IDENTITY, false));
        beam.body.locked = true;
        beam.sync();
        // A wheel kit placed well away from the beams adds its draws to the same frame.
        Play.hold(g, Renneto.WHEEL).useOnBlock(net.minecraft.class_2350.field_11036, new net.minecraft.class_243(-4.5, 0, -4.5));
        g.tick(1);
        var blocks = g.client().method_1541().drawn;
        var items = g.client().method_1480().drawn;
        // Both draw lists are cleared before rendering, so every entry checked below comes from
        // this frame.
        blocks.clear();
        items.clear();
        var frame = g.client().render(0);
        assertFalse(frame.of(class_1921.method_23572(BeamRenderer.BEAM_SIDE)).isEmpty());
        assertFalse(frame.of(class_1921.method_23572(BeamRenderer.BEAM_END)).isEmpty());
        var eye = g.player().method_33571();
        for (var v : frame.of(class_1921.method_23572(BeamRenderer.BEAM_SIDE))) {
            // Render vertices are relative to the eye, so adding the eye position back gives world
            // coordinates.
            V world = new V(v.position().x() + eye.field_1352, v.position().y() + eye.field_1351, v.position().z() + eye.field_1350);
            // The two 2-long beams are centred at x 0.5 and at z 3 and 3.5, so together they fill
            // x -0.5..1.5, y 0..0.5 and z 2.75..3.75; the bounds allow 0.01 of slack.
            assertTrue(world.x() > -0.51 && world.x() < 1.51 && world.y() > -0.01 && world.y() < 0.51 && world.z() > 2.74 && world.z() < 3.76, world.toString());
        }
        assertFalse(frame.of(class_1921.method_23572(BeamRenderer.WELD_GLOBULE)).isEmpty());
        assertTrue(blocks.stream().anyMatch(b -> b.state().method_27852(net.minecraft.class_2246.field_10421)));
        assertTrue(blocks.stream().anyMatch(b -> b.state().method_27852(net.minecraft.class_2246.field_28896)));
        // The placed wheel kit must account for nine models with an item/wheel_ path, written as
        // one plus eight.
        assertEquals(1 + 8, items.stream().filter(d -> d.model().id().path.startsWith("item/wheel_")).count());
        for (var item : List.of(Renneto.GRAVITRON, Renneto.GRINDER, Renneto.WELDER)) {
            items.clear();
            Play.hold(g, item);
            g.tick(1);
            g.client().render(0);
            assertFalse(items.isEmpty());
            // Each tool held alone must draw at least one item and none with class_1087.MISSING.
            assertTrue(items.stream().noneMatch(d -> d.model() == class_1087.MISSING), item.toString());
        }
        var beamItem = BeamItem.stack(new Body(V.ZERO, 3));
        g.player().setStackInHand(class_1268.field_5808, beamItem);
        g.tick(1);
        // Baseline BEAM_SIDE vertex count for an uncut 3-long beam item in the main hand.
        int whole = g.client().render(0).of(class_1921.method_23572(BeamRenderer.BEAM_SIDE)).size();
        var cut = new Body(V.ZERO, 3);
        cut.cuts.add(new dev.renneto.physics.BeamGeometry.Cut(0.5, 0, 0.3));
        g.player().setStackInHand(class_1268.field_5808, BeamItem.stack(cut));
        g.tick(1);
        // One cut must add more than four BEAM_SIDE vertices, so the held render follows the
        // body's cuts.
        assertTrue(g.client().render(0).of(class_1921.method_23572(BeamRenderer.BEAM_SIDE)).size() > whole + 4);
    }

    @Test
    void disconnectClearsClientState() {
        grab();
        beam(g, new V(-3, 0.25, -1.5), 4);
        var grinder = g.server().addPlayer(-3, 0, 0.5);
        grinder.setStackInHand(class_1268.field_5808, new net.minecraft.class_1799(Renneto.GRINDER));
        look(grinder, new V(-3, 0.5, -1.27));
        grinder.useItem(class_1268.field_5808);
        // Key 340 stays down through the ticks, and that is what makes GravitronMouse active for
        // the grab made above.
        class_304.onKey(340, true);
        g.tick(3);
        var remote = g.client().field_1687.method_8469(grinder.method_5628());
        assertTrue(GravitronMouse.active(g.client()));
        assertTrue(GrinderVisuals.anchored((net.minecraft.class_1309) remote));
        assertFalse(g.client().method_1483().playing.isEmpty());
        g.client().disconnect();
        g.client().connect(g.server(), g.player());
        // Checked while key 340 is still down, so the mouse goes inactive because of the
        // disconnect, not the release.
        assertFalse(GravitronMouse.active(g.client()));
        class_304.onKey(340, false);
        assertTrue(g.client().method_1483().playing.isEmpty());
        // The grinder player's entity is fetched again from the new client world and must not
        // start anchored.
        assertFalse(GrinderVisuals.anchored((net.minecraft.class_1309) g.client().field_1687.method_8469(grinder.method_5628())));
    }
}
