/*
 * Holds one contact between body a and either body b or the static world (b null) and resolves it
 * with accumulated impulses: warmStart reapplies the stored impulse, velocity updates the normal
 * and friction impulses, and position pushes roots apart to remove remaining penetration. Contact
 * points are stored in each root's frame so they follow the bodies. The constructor matches the
 * new contact against a's contactCache and inherits the impulses of the closest earlier contact.
 */
package dev.renneto.physics;

final class ContactConstraint {
    private final Body a;
    private final Body b;
    private final V normal;
    private final V tangent;
    private final V bitangent;
    /**
     * Contact point in each root's frame, or the world point itself when b is null; pointA and
     * pointB rebuild world points from these.
     */
    private final V localA;
    private final V localB;
    /**
     * Contact point in each body's own frame, used only to match this contact against cached ones.
     */
    private final V featureA;
    private final V featureB;
    private final double depth;
    private double normalImpulse;
    private double tangentImpulse;
    private double bitangentImpulse;
    /**
     * Set once a newer constraint has inherited this one, so each old contact is inherited at most
     * once.
     */
    private boolean reused;

    ContactConstraint(Body a, Body b, Solver.Contact contact) {
        this.a = a;
        this.b = b;
        normal = contact.normal();
        depth = contact.depth();
        double closing = relative(contact.point()).dot(normal);
        // Sleeping roots are woken only for a fast relative velocity along the normal (below -0.2)
        // or a deep penetration (over 0.02).
        if (closing < -0.2 || depth > 0.02) {
            if (a.root().sleeping) {
                a.wakeRoot();
            }
            if (b != null && b.root().sleeping) {
                b.wakeRoot();
            }
        }
        // The helper direction is world y unless the normal is nearly vertical, so the cross
        // product never degenerates; tangent and bitangent span the friction plane.
        tangent = normal.cross(Math.abs(normal.y()) < 0.9
            ? new V(0.0, 1.0, 0.0)
            : new V(1.0, 0.0, 0.0)).unit();
        bitangent = normal.cross(tangent);
        localA = a.root().local(contact.point());
        localB = b == null ? contact.point() : b.root().local(contact.point());
        featureA = a.local(contact.point());
        featureB = b == null ? contact.point() : b.local(contact.point());

        // A match needs the same b, a normal within about 8 degrees (dot above 0.99) and a summed
        // squared feature drift below 0.0025; the smallest drift wins.
        ContactConstraint nearest = null;
        double distance = 0.0025;
        for (ContactConstraint old : a.contactCache) {
            if (old.reused || old.b != b || old.normal.dot(normal) <= 0.99) {
                continue;
            }
            double difference = featureA.sub(old.featureA).dot(featureA.sub(old.featureA))
                + featureB.sub(old.featureB).dot(featureB.sub(old.featureB));
            if (difference < distance) {
                distance = difference;
                nearest = old;
            }
        }
        if (nearest != null) {
            nearest.reused = true;
            normalImpulse = nearest.normalImpulse;
            // The old friction impulse is rebuilt in world space and projected onto the new
            // tangent basis, which may have turned.
            V friction = nearest.tangent.mul(nearest.tangentImpulse)
                .add(nearest.bitangent.mul(nearest.bitangentImpulse));
            tangentImpulse = friction.dot(tangent);
            bitangentImpulse = friction.dot(bitangent);
        }
    }

    private V pointA() {
        return a.root().world(localA);
    }

    private V pointB() {
        return b == null ? localB : b.root().world(localB);
    }

    private V relative(V point) {
        return a.pointVelocity(point).sub(b == null ? V.ZERO : b.pointVelocity(point));
    }

    /**
     * Inverse mass plus the rotational term along axis at point; null, sleeping or
     * zero-inverse-mass bodies contribute 0 and so act as fixed.
     */
    private static double effective(Body body, V point, V axis) {
        if (body == null || body.root().sleeping || body.inverseMass() == 0.0) {
            return 0.0;
        }
        V arm = point.sub(body.root().position);
        return body.inverseMass()
            + body.inverseInertia(arm.cross(axis)).cross(arm).dot(axis);
    }

    private double mass(V point, V axis) {
        // The 1e-9 floor keeps the division finite when neither body can move.
        return Math.max(1.0E-9, effective(a, point, axis) + effective(b, point, axis));
    }

    private void impulse(V amount, V point) {
        if (!a.root().sleeping) {
            a.impulse(amount, point);
        }
        if (b != null && !b.root().sleeping) {
            b.impulse(amount.mul(-1.0), point);
        }
    }

    Body owner() {
        return a;
    }

    void warmStart() {
        impulse(normal.mul(normalImpulse)
            .add(tangent.mul(tangentImpulse))
            .add(bitangent.mul(bitangentImpulse)), pointA().add(pointB()).mul(0.5));
    }

    /**
     * The total normal impulse is clamped at zero so the contact only pushes, and only the change
     * from the previous total is applied. Friction then uses the relative velocity after that
     * normal impulse.
     */
    void velocity() {
        V point = pointA().add(pointB()).mul(0.5);
        double previous = normalImpulse;
        normalImpulse = Math.max(
            0.0,
            previous - relative(point).dot(normal) / mass(point, normal)
        );
        impulse(normal.mul(normalImpulse - previous), point);

        V speed = relative(point);
        double oldT = tangentImpulse;
        double oldB = bitangentImpulse;
        tangentImpulse -= speed.dot(tangent) / mass(point, tangent);
        bitangentImpulse -= speed.dot(bitangent) / mass(point, bitangent);
        double magnitude = Math.hypot(tangentImpulse, bitangentImpulse);
        // Keep the friction impulse inside the friction cone.
        double limit = 0.65 * normalImpulse;
        if (magnitude > limit) {
            // Example: limit 1 with impulses 3 and 4 gives magnitude 5 and scale 0.2, leaving 0.6
            // and 0.8.
            double scale = limit / magnitude;
            tangentImpulse *= scale;
            bitangentImpulse *= scale;
        }
        impulse(tangent.mul(tangentImpulse - oldT)
            .add(bitangent.mul(bitangentImpulse - oldB)), point);
    }

    /**
     * Remaining error is the stored depth minus how far pointA has moved past pointB along the
     * normal, less 0.0005 of slop. A quarter of it, capped at 0.05 before scaling, is shared by
     * inverse mass among the movable roots.
     */
    void position() {
        V pa = pointA();
        V pb = pointB();
        V point = pa.add(pb).mul(0.5);
        double error = depth - pa.sub(pb).dot(normal) - 0.0005;
        if (error <= 0.0) {
            return;
        }
        double sum = (a.root().sleeping ? 0.0 : a.inverseMass())
            + (b == null || b.root().sleeping ? 0.0 : b.inverseMass());
        if (sum == 0.0) {
            return;
        }
        V correction = normal.mul(Math.min(0.05, error) * 0.25 / sum);
        correct(a, correction, point);
        if (b != null) {
            correct(b, correction.mul(-1.0), point);
        }
    }

    /**
     * Moves the root by this body's share; locked or sleeping roots are left unchanged.
     */
    private static void correct(Body body, V correction, V point) {
        Body root = body.root();
        if (root.locked || root.sleeping) {
            return;
        }
        root.position = root.position.add(correction.mul(body.inverseMass()));
        root.refresh();
    }
}
