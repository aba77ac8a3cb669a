/*
 * Follows a held pose from successive samples and derives linear and angular velocity from each
 * change, scaled by 20 per sample. hold locks a part and gives it the held frame's velocity at its
 * position; release unlocks parts and, when fresh, hands them that motion so they carry on moving.
 */
package dev.renneto.physics;

public final class HeldMotion {
    private V position;
    private V velocity = V.ZERO;
    private V angular = V.ZERO;
    private Q rotation;

    public HeldMotion(V position, Q rotation) {
        this.position = position;
        this.rotation = rotation;
    }

    public V angular() {
        return angular;
    }

    public V velocityAt(V point) {
        return velocity.add(angular.cross(point.sub(position)));
    }

    public void hold(Body part) {
        part.locked = true;
        part.heldVelocity = velocityAt(part.position);
        part.heldAngular = angular;
    }

    public void sample(V next, Q orientation) {
        // Position change times 20, then clamped with limit 24.
        velocity = next.sub(position).mul(20.0).clamp(24.0);
        Q delta = orientation.mul(rotation.inverse()).unit();
        // Flipping by the sign of w takes the shorter way round, so the angle 2·atan2(|xyz|, |w|)
        // is at most 180 degrees.
        double sign = delta.w() < 0.0 ? -1.0 : 1.0;
        V axis = new V(delta.x(), delta.y(), delta.z()).mul(sign);
        double magnitude = axis.length();
        angular = magnitude < 1.0E-9
            ? V.ZERO
            : axis.mul(2.0 * Math.atan2(magnitude, Math.abs(delta.w())) * 20.0 / magnitude)
                .clamp(5.0);
        position = next;
        rotation = orientation;
    }

    public void release(Iterable<Body> parts, boolean fresh) {
        for (Body part : parts) {
            V axis = part.rotation.rotate(new V(1.0, 0.0, 0.0));
            // A wheel keeps its own spin about its local x axis relative to the hand's rotation;
            // other parts get none.
            double spin = part.kind == Body.Kind.WHEEL
                ? part.angular.sub(angular).dot(axis) : 0.0;
            part.wake();
            part.locked = false;
            part.heldVelocity = null;
            part.heldAngular = V.ZERO;
            part.angular = (fresh ? angular : V.ZERO).add(axis.mul(spin));
            part.velocity = fresh
                ? velocity.add(angular.cross(part.position.sub(position)))
                : V.ZERO;
        }
    }
}
