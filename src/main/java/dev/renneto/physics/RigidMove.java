/*
 * Moves a group of bodies as one rigid piece from the pivot's current pose toward a target pose,
 * stopping at the last pose the blocked test allows. Each body's offset and orientation relative
 * to the pivot are captured first; poses are then applied at evenly spaced fractions. At the first
 * blocked fraction, a binary search between the last clear fraction and that one finds the
 * stopping point. Every applied pose wakes the bodies and zeroes their velocities.
 */
package dev.renneto.physics;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class RigidMove {
    private record Part(Body body, V offset, Q orientation) {
    }

    public static void move(List<Body> bodies, Body pivot, V position, Q rotation,
        Predicate<Body> blocked) {
        V origin = pivot.position;
        Q start = pivot.rotation;
        List<Part> parts = new ArrayList<>();
        double radius = 0.0;
        for (Body b : bodies) {
            V local = pivot.local(b.position);
            parts.add(new Part(b, local, start.inverse().mul(b.rotation)));
            radius = Math.max(radius, local.length() + b.length / 2.0 + 0.5);
        }

        // Steps are sized so translation plus radius times turn angle advances about 0.04 per
        // step; 1 unit of travel with no turn gives 25 steps, capped at 1024.
        int steps = Math.max(
            1,
            (int) Math.ceil(
                (position.sub(origin).length() + radius * start.angleTo(rotation)) / 0.04
            )
        );
        steps = Math.min(1024, steps);
        double accepted = 0.0;
        for (int i = 1; i <= steps; i++) {
            double t = i / (double) steps;
            apply(parts, origin, position, start, rotation, t);
            if (!blocked(bodies, blocked)) {
                accepted = t;
                continue;
            }

            double lo = accepted;
            double hi = t;
            // Eight halvings narrow the stop to 1/256 of one step; lo always stays a clear
            // fraction.
            for (int pass = 0; pass < 8; pass++) {
                double mid = (lo + hi) / 2.0;
                apply(parts, origin, position, start, rotation, mid);
                if (blocked(bodies, blocked)) {
                    hi = mid;
                } else {
                    lo = mid;
                }
            }
            apply(parts, origin, position, start, rotation, lo);
            return;
        }
    }

    private static boolean blocked(List<Body> bodies, Predicate<Body> blocked) {
        for (Body body : bodies) {
            if (blocked.test(body)) {
                return true;
            }
        }
        return false;
    }

    private static void apply(List<Part> parts, V from, V to, Q start, Q end, double t) {
        Q q = start.slerp(end, t);
        V center = from.add(to.sub(from).mul(t));
        for (Part p : parts) {
            p.body.wake();
            p.body.position = center.add(q.rotate(p.offset));
            p.body.rotation = q.mul(p.orientation).unit();
            p.body.velocity = V.ZERO;
            p.body.angular = V.ZERO;
        }
    }
}
