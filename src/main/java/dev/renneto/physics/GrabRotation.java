/*
 * Helpers for rotating a held object: mouse turns mouse and scroll input into a rotation delta
 * about view-relative axes, valid accepts only finite quaternions with norm within 1e-3 of one,
 * and limit caps the angle of a single delta.
 */
package dev.renneto.physics;

public final class GrabRotation {
    private GrabRotation() {
    }

    /**
     * Rolls 10 degrees per scroll unit about forward, then turns 0.15 degrees per unit of dy about
     * right and of dx about up.
     */
    public static Q mouse(double yawDegrees, double pitchDegrees, double dx, double dy, double scroll) {
        double yaw = Math.toRadians(yawDegrees);
        double pitch = Math.toRadians(pitchDegrees);
        V right = new V(Math.cos(yaw), 0.0, Math.sin(yaw));
        V forward = new V(
            -Math.sin(yaw) * Math.cos(pitch),
            -Math.sin(pitch),
            Math.cos(yaw) * Math.cos(pitch)
        );
        V up = forward.cross(right);
        return Q.axis(forward, Math.toRadians(scroll * 10.0))
            .mul(Q.axis(right, Math.toRadians(dy * 0.15)))
            .mul(Q.axis(up, Math.toRadians(dx * 0.15)))
            .unit();
    }

    public static boolean valid(Q q) {
        double norm = q.x() * q.x() + q.y() * q.y()
            + q.z() * q.z() + q.w() * q.w();
        return Double.isFinite(norm) && Math.abs(norm - 1.0) < 1.0E-3;
    }

    /**
     * Slerps from identity toward delta so the result turns at most maxAngle; a 90 degree delta
     * with a 30 degree cap is taken a third of the way.
     */
    public static Q limit(Q delta, double maxAngle) {
        double angle = Q.IDENTITY.angleTo(delta);
        return angle > maxAngle ? Q.IDENTITY.slerp(delta, maxAngle / angle) : delta;
    }
}
