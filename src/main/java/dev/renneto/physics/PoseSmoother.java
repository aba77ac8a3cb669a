/*
 * Smooths rendered poses between snapshots. Each newer snapshot starts a blend from the pose
 * currently shown to the new one, over one unit of now. Frames not newer than the last accepted
 * are ignored, and a jump of more than 8 units snaps instead of blending.
 */
package dev.renneto.physics;

public final class PoseSmoother {
    public record Pose(V position, Q rotation) {
        public Pose part(V offset, Q orientation) {
            return new Pose(position.add(rotation.rotate(offset)), rotation.mul(orientation).unit());
        }
    }

    private Pose from;
    private Pose to;
    private double started;

    private long sequence = Long.MIN_VALUE;

    public void accept(long frame, V position, Q rotation, double now) {
        if (frame <= sequence) {
            return;
        }
        Pose next = new Pose(position, rotation);
        // A discontinuity is teleported, not stretched over a frame.
        if (to == null || to.position.sub(position).length() > 8.0) {
            from = next;
        } else {
            // Starting from the pose currently shown keeps the blend continuous when a snapshot
            // arrives mid-blend.
            from = sample(now);
        }
        to = next;
        started = now;
        sequence = frame;
    }

    public Pose sample(double now) {
        if (to == null) {
            throw new IllegalStateException("No render snapshot");
        }
        // alpha rises from 0 to 1 during the first unit of now after the last accept, then holds
        // at the target.
        double alpha = Math.max(0.0, Math.min(1.0, now - started));
        return new Pose(
            from.position.add(to.position.sub(from.position).mul(alpha)),
            from.rotation.slerp(to.rotation, alpha)
        );
    }
}
