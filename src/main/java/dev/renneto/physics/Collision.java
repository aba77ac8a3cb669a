/*
 * Tests oriented boxes against each other with separating-axis checks. overlap finds the axis of
 * least penetration, manifold turns that result into several contact points by clipping one box's
 * face against the other, sweep finds the first fraction of a straight movement at which two boxes
 * meet, and clip moves a player box one axis at a time through a list of beam boxes. Every test
 * takes its candidate axes from the same helper, and the later methods build on overlap and sweep.
 */
package dev.renneto.physics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Collision {
    /**
     * Greatest penetration depth at which sweep still reports an already-overlapping pair as a
     * contact at time 0.
     */
    private static final double CONTACT_SKIN = 0.002;
    /**
     * Largest upward lift clip applies per beam to raise the player out of a beam it has sunk
     * into; deeper overlaps are not lifted.
     */
    private static final double PLAYER_SUPPORT_RECOVERY = 0.08;

    private Collision() {
    }

    /**
     * Oriented box given by its center, rotation and half extents; the three rotated axes are
     * computed once in the constructor.
     */
    public static final class Shape {
        public final V center;
        public final V half;
        public final Q rotation;
        /**
         * Rotated local axes in x, y, z order, paired by index with half.x(), half.y() and
         * half.z() in radius and support.
         */
        private final V[] axes;

        public Shape(V center, Q rotation, V half) {
            this.center = center;
            this.rotation = rotation;
            this.half = half;
            this.axes = new V[]{
                rotation.rotate(new V(1.0, 0.0, 0.0)),
                rotation.rotate(new V(0.0, 1.0, 0.0)),
                rotation.rotate(new V(0.0, 0.0, 1.0))
            };
        }

        /**
         * Returns the cached array itself, so callers must not write into it.
         */
        public V[] axes() {
            return axes;
        }

        /**
         * Half the box's extent projected onto axis: each local axis adds |axis·a[i]| times its
         * half extent. For an unrotated box with half (1, 2, 3) and axis (0, 1, 0) this gives 2.
         */
        public double radius(V axis) {
            V[] a = axes();
            return Math.abs(a[0].dot(axis)) * half.x()
                + Math.abs(a[1].dot(axis)) * half.y()
                + Math.abs(a[2].dot(axis)) * half.z();
        }

        /**
         * Point of the box furthest along normal, reached by stepping from the center by plus or
         * minus each half extent according to the sign of normal on that axis. Axes nearly
         * perpendicular to normal are skipped, so a face-aligned normal yields the face center,
         * not a corner.
         */
        public V support(V normal) {
            V[] a = axes();
            V result = center;
            double[] h = {half.x(), half.y(), half.z()};
            for (int i = 0; i < 3; i++) {
                double d = normal.dot(a[i]);
                if (Math.abs(d) > 1.0E-7) {
                    result = result.add(a[i].mul(Math.copySign(h[i], d)));
                }
            }
            return result;
        }

        public Shape offset(V v) {
            return new Shape(center.add(v), rotation, half);
        }
    }

    /**
     * normal points from b toward a, and depth is the overlap along it.
     */
    public record Overlap(V point, V normal, double depth) {
    }

    /**
     * time is the fraction of the movement at first contact, within [0, 1]; normal points from the
     * fixed box toward the mover.
     */
    public record Hit(double time, V normal) {
    }

    public static Shape beam(Body b) {
        return new Shape(
            b.position,
            b.rotation,
            new V(b.length / 2.0, Body.HALF_WIDTH, Body.HALF_WIDTH)
        );
    }

    /**
     * Up to 15 candidate axes: three face axes per box, then the cross product of each pair.
     * Crosses shorter than 1e-7 come from parallel axes and have no direction to normalize, so
     * they are dropped.
     */
    private static List<V> axes(Shape a, Shape b) {
        List<V> axes = new ArrayList<>(15);
        V[] x = a.axes();
        V[] y = b.axes();
        Collections.addAll(axes, x);
        Collections.addAll(axes, y);
        for (V u : x) {
            for (V v : y) {
                V c = u.cross(v);
                if (c.length() > 1.0E-7) {
                    axes.add(c.unit());
                }
            }
        }
        return axes;
    }

    /**
     * Returns null as soon as one axis separates the boxes or they only touch on it. Otherwise
     * depth is the smallest overlap over all axes, and the point is the midpoint between a's
     * deepest point toward b and b's deepest point toward a.
     */
    public static Overlap overlap(Shape a, Shape b) {
        V delta = a.center.sub(b.center);
        V normal = V.ZERO;
        double depth = Double.POSITIVE_INFINITY;
        for (V axis : axes(a, b)) {
            double signed = delta.dot(axis);
            // Example: unrotated cubes with half 0.5 whose centers are 0.8 apart on x give d = 0.5
            // + 0.5 - 0.8 = 0.2 on the x axis.
            double d = a.radius(axis) + b.radius(axis) - Math.abs(signed);
            if (d <= 0.0) {
                return null;
            }
            if (d < depth) {
                depth = d;
                normal = axis.mul(signed < 0.0 ? -1.0 : 1.0);
            }
        }
        return new Overlap(
            a.support(normal.mul(-1.0)).add(b.support(normal)).mul(0.5),
            normal,
            depth
        );
    }

    /**
     * Gives several points only when the overlap normal lies within cos 0.999 of a face axis of
     * either box. The better-aligned box supplies the reference face; the other box's face turned
     * toward it is clipped to the reference box's side slabs. Remaining corners behind the
     * reference face become contacts, each moved halfway toward that face. If none remain, the
     * single overlap is returned.
     */
    public static List<Overlap> manifold(Shape a, Shape b) {
        Overlap hit = overlap(a, b);
        if (hit == null) {
            return List.of();
        }
        V n = hit.normal;
        V[] aa = a.axes();
        V[] bb = b.axes();
        int ai = aligned(aa, n);
        int bi = aligned(bb, n);
        double da = Math.abs(aa[ai].dot(n));
        double db = Math.abs(bb[bi].dot(n));
        if (Math.max(da, db) < 0.999) {
            return List.of(hit);
        }

        // Ties choose a. outward points from the reference box toward the incident box: n points
        // from b to a, so it is negated when a is the reference.
        boolean referenceA = da >= db;
        Shape ref = referenceA ? a : b;
        Shape inc = referenceA ? b : a;
        V outward = referenceA ? n.mul(-1.0) : n;
        V[] ra = ref.axes();
        V[] ia = inc.axes();
        int face = referenceA ? ai : bi;
        int incident = aligned(ia, outward);
        double[] rh = {ref.half.x(), ref.half.y(), ref.half.z()};
        double[] ih = {inc.half.x(), inc.half.y(), inc.half.z()};

        // Center of the reference face that faces the incident box.
        V plane = ref.center.add(ra[face].mul(Math.copySign(rh[face], ra[face].dot(outward))));
        // Center of the incident face that faces back toward the reference box, hence the negated
        // sign.
        V center = inc.center.add(ia[incident]
            .mul(-Math.copySign(ih[incident], ia[incident].dot(outward))));
        // The two axes spanning the incident face; the corners below are listed in order around
        // the face, which clipFace relies on.
        int u = (incident + 1) % 3;
        int v = (incident + 2) % 3;
        List<V> polygon = new ArrayList<>(List.of(
            center.add(ia[u].mul(ih[u])).add(ia[v].mul(ih[v])),
            center.sub(ia[u].mul(ih[u])).add(ia[v].mul(ih[v])),
            center.sub(ia[u].mul(ih[u])).sub(ia[v].mul(ih[v])),
            center.add(ia[u].mul(ih[u])).sub(ia[v].mul(ih[v]))
        ));
        // Clipping both side planes of each non-face axis leaves only the part of the incident
        // face within the reference face's footprint.
        for (int axis = 0; axis < 3; axis++) {
            if (axis == face) {
                continue;
            }
            polygon = clipFace(polygon, ref.center, ra[axis], rh[axis]);
            polygon = clipFace(polygon, ref.center, ra[axis].mul(-1.0), rh[axis]);
        }

        List<Overlap> result = new ArrayList<>();
        for (V point : polygon) {
            // Non-negative depth means the corner lies at or behind the reference face; corners
            // beyond it are dropped.
            double depth = outward.dot(plane.sub(point));
            if (depth >= 0.0) {
                result.add(new Overlap(point.add(outward.mul(depth * 0.5)), n, depth));
            }
        }
        return result.isEmpty() ? List.of(hit) : result;
    }

    /**
     * Index of the axis with the largest |dot| against normal; ties keep the lower index.
     */
    private static int aligned(V[] axes, V normal) {
        int best = 0;
        for (int i = 1; i < 3; i++) {
            if (Math.abs(axes[i].dot(normal)) > Math.abs(axes[best].dot(normal))) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Sutherland-Hodgman clip of a closed polygon to the side where (p - center)·normal ≤ limit.
     * Each edge keeps its end point if inside and adds the crossing when its ends lie on opposite
     * sides. Example: before = -0.2 and after = 0.3 put the crossing 0.2 / 0.5 = 0.4 along the
     * edge.
     */
    private static List<V> clipFace(List<V> polygon, V center, V normal, double limit) {
        List<V> out = new ArrayList<>();
        if (polygon.isEmpty()) {
            return out;
        }
        V previous = polygon.get(polygon.size() - 1);
        double before = previous.sub(center).dot(normal) - limit;
        for (V current : polygon) {
            double after = current.sub(center).dot(normal) - limit;
            // The two signs differ here, so before - after is never zero in the division.
            if (before <= 0.0 != after <= 0.0) {
                out.add(previous.add(current.sub(previous).mul(before / (before - after))));
            }
            if (after <= 0.0) {
                out.add(current);
            }
            previous = current;
            before = after;
        }
        return out;
    }

    /**
     * Per axis, the interval of movement fractions during which the projections overlap is found,
     * and intervals are intersected across all axes; enter is the latest start and its axis gives
     * the normal. A hit needs enter in [0, 1] (allowing -1e-7) and exit ahead of 0. Pairs already
     * overlapping at the start count only as a time-0 contact when no deeper than CONTACT_SKIN and
     * moving further into the fixed box.
     */
    public static Hit sweep(Shape moving, V movement, Shape fixed) {
        double enter = Double.NEGATIVE_INFINITY;
        double exit = Double.POSITIVE_INFINITY;
        V normal = V.ZERO;
        V delta = moving.center.sub(fixed.center);
        for (V axis : axes(moving, fixed)) {
            double distance = delta.dot(axis);
            double speed = movement.dot(axis);
            double radius = moving.radius(axis) + fixed.radius(axis);
            if (Math.abs(speed) < 1.0E-10) {
                // No motion along this axis: if the boxes are apart or within 1e-8 of touching on
                // it, they never meet.
                if (Math.abs(distance) >= radius - 1.0E-8) {
                    return null;
                }
                continue;
            }
            // Example: distance 3, radius 1 and speed -4 give t1 = 1 and t2 = 0.5, so this axis
            // overlaps for fractions 0.5 to 1.
            double t1 = (-radius - distance) / speed;
            double t2 = (radius - distance) / speed;
            double lo = Math.min(t1, t2);
            double hi = Math.max(t1, t2);
            if (lo > enter) {
                enter = lo;
                normal = axis.mul(speed > 0.0 ? -1.0 : 1.0);
            }
            exit = Math.min(exit, hi);
            if (enter > exit) {
                return null;
            }
        }
        if (enter >= -1.0E-7 && enter <= 1.0 && exit > 1.0E-8) {
            return new Hit(Math.max(0.0, enter), normal);
        }
        if (enter < 0.0 && exit > 0.0) {
            Overlap contact = overlap(moving, fixed);
            if (contact != null
                && contact.depth <= CONTACT_SKIN
                && movement.dot(contact.normal) < -1.0E-10) {
                return new Hit(0.0, contact.normal);
            }
        }
        return null;
    }

    /**
     * Returns the part of movement the player box can make. When not rising, it first lifts the
     * player out of beams it rests in with a mostly upward normal. It then sweeps one axis at a
     * time, vertical first and then the larger horizontal component, each from the position
     * reached so far, so a blocked axis does not stop the others.
     */
    public static V clip(Shape player, V movement, List<Shape> beams) {
        V result = V.ZERO;
        int[] order = Math.abs(movement.x()) < Math.abs(movement.z())
            ? new int[]{1, 2, 0}
            : new int[]{1, 0, 2};
        double[] desired = {movement.x(), movement.y(), movement.z()};
        if (movement.y() <= 0.0) {
            for (Shape beam : beams) {
                Overlap contact = overlap(player.offset(result), beam);
                if (contact != null && contact.normal.y() > 0.4) {
                    // Vertical lift that clears depth along a tilted normal: depth 0.03 with
                    // normal.y 0.6 needs about 0.05, within the 0.08 limit.
                    double rise = (contact.depth + 1.0E-6) / contact.normal.y();
                    if (rise <= PLAYER_SUPPORT_RECOVERY) {
                        result = result.add(new V(0.0, rise, 0.0));
                    }
                }
            }
        }
        for (int axis : order) {
            V delta = axis == 0
                ? new V(desired[0], 0.0, 0.0)
                : axis == 1
                    ? new V(0.0, desired[1], 0.0)
                    : new V(0.0, 0.0, desired[2]);
            double time = 1.0;
            for (Shape beam : beams) {
                Hit hit = sweep(player.offset(result), delta, beam);
                if (hit != null) {
                    // Stops 1e-6 short of the contact time, and never below zero, so the player
                    // ends just clear of the beam.
                    time = Math.min(time, Math.max(0.0, hit.time - 1.0E-6));
                }
            }
            result = result.add(delta.mul(time));
        }
        return result;
    }
}
