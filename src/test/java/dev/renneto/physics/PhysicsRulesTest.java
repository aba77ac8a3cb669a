/*
 * Checks the rules under the physics and tools by calling Collision, BeamGeometry, Solver,
 * Assembly, HeldMotion, GrabRotation, ClampAlignment, PoseSmoother and GrinderEnvelope directly,
 * without launching the mod. Each test builds its own bodies, so no test depends on another having
 * run. The one shared field, FLOOR, keeps no state. Most box cases follow from half sizes: two
 * boxes of half 0.5 whose centres are 0.9 apart overlap by 0.5 + 0.5 − 0.9 = 0.1.
 */
package dev.renneto.physics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.renneto.audio.GrinderEnvelope;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules the physics and the tools rest on. */
class PhysicsRulesTest {
    /**
     * Builds a Shape centred at center with Q.IDENTITY and the same half extent on all three axes.
     */
    private static Collision.Shape box(V center, double half) { return new Collision.Shape(center, Q.IDENTITY, new V(half, half, half)); }

    @Test
    void vectorClampKeepsDirection() {
        // (0,3,4) has length 5: clamp(24) must leave it as is and clamp(1) must scale it to
        // (0,0.6,0.8).
        assertEquals(new V(0, 3, 4), new V(0, 3, 4).clamp(24));
        assertEquals(0.6, new V(0, 3, 4).clamp(1).y(), 1e-12);
        assertEquals(0.8, new V(0, 3, 4).clamp(1).z(), 1e-12);
        // (2·6−3·5, 3·4−1·6, 1·5−2·4) = (−3, 6, −3).
        assertEquals(new V(-3, 6, -3), new V(1, 2, 3).cross(new V(4, 5, 6)));
    }

    @Test
    void boxCollision() {
        // Centres 1 apart with half sizes 0.5: the faces only touch, and that must count as no
        // overlap.
        assertNull(Collision.overlap(box(new V(1, 0, 0), .5), box(V.ZERO, .5)));
        var hit = Collision.overlap(box(new V(0, .9, 0), .5), box(V.ZERO, .5));
        assertEquals(new V(0, 1, 0), hit.normal());
        assertEquals(.1, hit.depth(), 1e-12);
        // The small box spans y 0.4 to 1.4 and the large one −1 to 1, so they overlap face on face
        // and yield four points.
        assertEquals(4, Collision.manifold(box(new V(0, .9, 0), .5), box(V.ZERO, 1)).size());
        // The moving bottom starts at 1.5 and the other top is at 0.5, so they meet after 1 of the
        // 2 units, at time 0.5.
        var sweep = Collision.sweep(box(new V(0, 2, 0), .5), new V(0, -2, 0), box(V.ZERO, .5));
        assertEquals(.5, sweep.time(), 1e-9);
        // Shifted 3 on x, the path passes beside the box.
        assertNull(Collision.sweep(box(new V(3, 2, 0), .5), new V(0, -2, 0), box(V.ZERO, .5)));
        // clip must stop the motion where the faces meet, after moving 1 down (from 1.5 to 0.5).
        V clipped = Collision.clip(box(new V(0, 2, 0), .5), new V(0, -2, 0), List.of(box(V.ZERO, .5)));
        assertEquals(-1, clipped.y(), 1e-5);
        // With no motion but a 0.03 overlap (0.5 + 0.5 − 0.97), clip must push the box up by
        // exactly that.
        V lifted = Collision.clip(box(new V(0, .97, 0), .5), V.ZERO, List.of(box(V.ZERO, .5)));
        assertEquals(.03, lifted.y(), 1e-5);
    }

    @Test
    void cuttingRules() {
        Body beam = new Body(V.ZERO, 2);
        assertTrue(BeamGeometry.canCut(beam, 0));
        // On a beam of length 2, −0.71 may be cut but −0.72 may not.
        assertTrue(BeamGeometry.canCut(beam, -0.71));
        assertFalse(BeamGeometry.canCut(beam, -0.72));
        assertFalse(BeamGeometry.canCut(Body.wheel(V.ZERO), 0));
        assertEquals(-1, BeamGeometry.side(0.46, 0.5));
        assertEquals(0, BeamGeometry.side(0.47, 0.5));
        assertEquals(1, BeamGeometry.side(0.54, 0.5));
        // The second cut at 0.52 lies in the band that the split at 0.5 removes.
        beam.cuts.add(new BeamGeometry.Cut(-0.5, 1, 0.1));
        beam.cuts.add(new BeamGeometry.Cut(0.52, 0, 0.2));
        // The beam spans −1 to 1 and the split removes 0.46 to 0.54. That leaves a left piece from
        // −1 to 0.46 (length 1.46, centre −0.27) and a right piece from 0.54 to 1 (length 0.46).
        var pieces = BeamGeometry.split(beam, 0.5);
        assertEquals(1.46, pieces.left().length, 1e-12);
        assertEquals(0.46, pieces.right().length, 1e-12);
        assertEquals(-0.27, pieces.leftOffset(), 1e-12);
        // The kept cut is moved into the left piece's frame: −0.5 − (−0.27) = −0.23.
        assertEquals(List.of(new BeamGeometry.Cut(-0.5 + 0.27, 1, 0.1)), pieces.left().cuts);
        assertTrue(pieces.right().cuts.isEmpty());
        // A split at 0.9 must throw rather than return pieces.
        assertThrows(IllegalArgumentException.class, () -> BeamGeometry.split(beam, 0.9));
        Body through = new Body(V.ZERO, 2);
        through.cuts.add(new BeamGeometry.Cut(0, 0, 0.5));
        assertEquals(2, BeamGeometry.boxes(through).size());
        // set, not add, so the beam still carries a single cut, now with 2 and 0.2 in place of 0
        // and 0.5.
        through.cuts.set(0, new BeamGeometry.Cut(0, 2, 0.2));
        assertEquals(3, BeamGeometry.boxes(through).size());
        assertEquals(0.15, BeamGeometry.boxes(through).get(1).half().z(), 1e-12);
    }

    /**
     * A slab with its top at y=0 and spanning ±50 on x and z. Each shape of the body is tested
     * against it, and each manifold point becomes a Contact.
     */
    private static final Solver.Terrain FLOOR = body -> {
        var floor = new Collision.Shape(new V(0, -0.5, 0), Q.IDENTITY, new V(50, 0.5, 50));
        return BeamGeometry.shapes(body).stream().flatMap(s -> Collision.manifold(s, floor).stream())
                .map(o -> new Solver.Contact(o.point(), o.normal(), o.depth())).toList();
    };

    @Test
    void solverSleepsLocksAndBolts() {
        Body resting = new Body(new V(0, 0.25, 0), 2), locked = new Body(new V(5, 3, 0), 2);
        locked.locked = true;
        Body a = new Body(new V(-5, 3, 0), 2), b = new Body(new V(-5, 3, 1), 2);
        b.locked = true;
        // a and b start 1 apart on z, so the anchors at +0.5 and −0.5 meet at z=0.5. The last
        // argument is false here and true in the weld test.
        var bolt = new Solver.Joint(a, b, new V(0, 0, 0.5), new V(0, 0, -0.5), Q.IDENTITY, false);
        // Seven steps leave resting awake and the eighth sends it to sleep, so this pins the exact
        // step count.
        for (int i = 0; i < 7; i++) Solver.step(List.of(resting, locked, a, b), List.of(bolt), FLOOR);
        assertFalse(resting.sleeping);
        Solver.step(List.of(resting, locked, a, b), List.of(bolt), FLOOR);
        assertTrue(resting.sleeping);
        assertEquals(new V(5, 3, 0), locked.position);
        // a hangs from the locked b, and the two anchors must stay within 0.05 of each other.
        assertTrue(a.world(new V(0, 0, 0.5)).sub(b.world(new V(0, 0, -0.5))).length() < 0.05);
        assertFalse(a.sleeping);
        // An impulse must wake a sleeping body.
        resting.impulse(new V(0, 5, 0), resting.position);
        assertFalse(resting.sleeping);
    }

    @Test
    void weldedBodiesShareOneRoot() {
        Body a = new Body(new V(0, 3, 0), 2), b = new Body(new V(0, 3, 0.5), 2);
        a.velocity = new V(1, 0, 0);
        var weld = new Solver.Joint(a, b, new V(0, 0, 0.25), new V(0, 0, -0.25), Q.IDENTITY, true);
        // Masses of 2 and 2 give a root of mass 4. Its velocity is (2·1 + 2·0)/4 = 0.5 on x, and
        // its z is (0 + 0.5)/2 = 0.25.
        var roots = Assembly.build(List.of(a, b), List.of(weld));
        assertEquals(1, roots.size());
        assertEquals(4, roots.get(0).mass);
        assertEquals(new V(0.5, 0, 0), roots.get(0).velocity);
        assertEquals(new V(0, 3, 0.25), roots.get(0).position);
        // Locking one member must make the whole root immovable, with an inverse mass of 0.
        b.locked = true;
        assertEquals(0, Assembly.build(List.of(a, b), List.of(weld)).get(0).inverseMass());
    }

    @Test
    void heldMotionAndRotation() {
        var motion = new HeldMotion(V.ZERO, Q.IDENTITY);
        // A move of 3 in one sample must read as speed 24 at the origin.
        motion.sample(new V(3, 0, 0), Q.IDENTITY);
        assertEquals(24, motion.velocityAt(V.ZERO).length(), 1e-9);
        Body part = new Body(V.ZERO, 2);
        // true hands the held velocity to the parts; false leaves them at rest.
        motion.release(List.of(part), true);
        assertEquals(new V(24, 0, 0), part.velocity);
        motion.release(List.of(part), false);
        assertEquals(V.ZERO, part.velocity);
        assertFalse(GrabRotation.valid(new Q(0, 0, 0, 2)));
        assertFalse(GrabRotation.valid(new Q(Double.NaN, 0, 0, 1)));
        // A turn of 2 about y is capped at 0.5 from IDENTITY.
        assertEquals(0.5, Q.IDENTITY.angleTo(GrabRotation.limit(Q.axis(new V(0, 1, 0), 2), 0.5)), 1e-9);
    }

    @Test
    void clampPlacesFlushAndSnaps() {
        Body target = new Body(V.ZERO, 4), source = new Body(new V(0, 3, 0), 1);
        // The pick points give both beams a half thickness of 0.25: target's top face is at 0.25
        // and source's bottom face at 2.75.
        var up = ClampAlignment.pick(target, new V(0.3, 0.25, 0), new V(0, -1, 0));
        var down = ClampAlignment.pick(source, new V(0.2, 2.75, 0), new V(0, 1, 0));
        assertEquals(-1, down.normal().y());
        var plan = ClampAlignment.align(source, down, target, up, new V(0.3, 0.25, 0));
        // A centre at 0.5 puts source's bottom face at 0.25, flush on target's top face.
        assertEquals(0.5, plan.position().y(), 1e-9);
        assertEquals(0.5, plan.position().x(), 1e-9);
        assertEquals(0, plan.position().z(), 1e-9);
        // A wheel offers no face to clamp to.
        assertNull(ClampAlignment.pick(Body.wheel(V.ZERO), new V(0.5, 0, 0), new V(-1, 0, 0)));
        Body wide = new Body(new V(0, 3, 0), 8);
        assertEquals(0, ClampAlignment.align(wide, ClampAlignment.pick(wide, new V(3, 2.75, 0), new V(0, 1, 0)), target, up, new V(1.7, 0.25, 0)).position().x(), 1e-9);
    }

    @Test
    void poseSmoothing() {
        var smoother = new PoseSmoother();
        smoother.accept(1, V.ZERO, Q.IDENTITY, 0);
        // Sampling at 0.5 lies halfway between the poses of ticks 1 and 2.
        smoother.accept(2, new V(1, 0, 0), Q.IDENTITY, 0);
        assertEquals(new V(0.5, 0, 0), smoother.sample(0.5).position());
        // A second pose for tick 2 must be ignored, so sampling at 2 still gives (1,0,0).
        smoother.accept(2, new V(5, 0, 0), Q.IDENTITY, 0.5);
        assertEquals(new V(1, 0, 0), smoother.sample(2).position());
        smoother.accept(3, new V(20, 0, 0), Q.IDENTITY, 2);
        assertEquals(new V(20, 0, 0), smoother.sample(2).position());
    }

    @Test
    void grinderEnvelope() {
        var envelope = new GrinderEnvelope();
        envelope.tick(true, false);
        assertTrue(envelope.started);
        // With the first tick, this makes seven ticks with rpm still below 1; it reaches 1 on the
        // eighth.
        for (int i = 0; i < 6; i++) envelope.tick(true, true);
        assertTrue(envelope.rpm < 1);
        envelope.tick(true, true);
        assertEquals(1, envelope.rpm);
        envelope.tick(false, false);
        assertTrue(envelope.stopped && !envelope.running);
        assertEquals(56, GrinderEnvelope.tailTicks(3));
        // A negative argument still gives a tail of 2 ticks.
        assertEquals(2, GrinderEnvelope.tailTicks(-1));
    }
}
