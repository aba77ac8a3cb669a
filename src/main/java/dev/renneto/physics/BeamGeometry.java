package dev.renneto.physics;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/// Collision geometry of beams, flanges and wheels, and cutting of beams.
public final class BeamGeometry {
    /**
     * A cut at x = 1 removes the slab from 0.96 to 1.04.
     */
    public static final double KERF = 6.0 / 75.0;
    public static final double MIN_PIECE = 0.25;

    /// A saw cut at local x along the beam, removing `depth` from the outer
    /// surface on `face`.
    public record Cut(double x, int face, double depth) {}

    /**
     * Faces 0 to 3 are +y, -y, +z and -z; any other value throws.
     */
    public static V cutNormal(int face) {
        return switch (face) {
            case 0 -> new V(0, 1, 0);
            case 1 -> new V(0, -1, 0);
            case 2 -> new V(0, 0, 1);
            case 3 -> new V(0, 0, -1);
            default -> throw new IllegalArgumentException("Cut face");
        };
    }

    public static V cutTangent(int face) {
        // x × normal: face 0 gives +z, face 1 gives -z, face 2 gives -y and face 3 gives +y.
        return new V(1, 0, 0).cross(cutNormal(face));
    }

    public record Box(V center, V half, Q orientation) {
        public Box(V center, V half) { this(center, half, Q.IDENTITY); }
    }
    public record Pieces(Body left, Body right, double leftOffset, double rightOffset) {}

    /// Splits a body into boxes; on a beam, each cut carves a slot of width
    /// KERF out of one face.
    public static List<Box> boxes(Body b) {
        // Flanges and wheels ignore cuts.
        if (b.kind == Body.Kind.FLANGE) {
            return List.of(
                new Box(V.ZERO, new V(KERF, 0.25, 0.25)),
                new Box(new V(0.25, 0, 0), new V(0.17, 0.15 * 0.5, 0.15 * 0.5)));
        }
        // A wheel is a drum approximated by twelve boxes rotated about x.
        if (b.kind == Body.Kind.WHEEL) {
            var drum = new ArrayList<Box>();
            for (int index = 0; index < 12; index++) {
                // Each box has corners on a radius-1 circle, 7.5 degrees either side of its axis.
                // Twelve steps of 15 degrees cover the full turn, because each box is symmetric.
                drum.add(new Box(V.ZERO,
                    new V(Body.WHEEL_HALF_WIDTH, Body.WHEEL_RADIUS * Math.cos(Math.PI / 24), Body.WHEEL_RADIUS * Math.sin(Math.PI / 24)),
                    Q.axis(new V(1, 0, 0), index * Math.PI / 12)));
            }
            return drum;
        }
        // The sorted set removes duplicate edges; any slabs that are still zero-width are skipped
        // below.
        var edges = new TreeSet<Double>();
        edges.add(-b.length / 2);
        edges.add(b.length / 2);
        for (var cut : b.cuts) {
            // Each cut's slot edges, clamped to the beam's ends.
            edges.add(Math.max(-b.length / 2, cut.x - KERF / 2));
            edges.add(Math.min(b.length / 2, cut.x + KERF / 2));
        }
        var x = new ArrayList<>(edges);
        var out = new ArrayList<Box>();
        for (int i = 1; i < x.size(); i++) {
            double lo = x.get(i - 1), hi = x.get(i), mid = (lo + hi) / 2;
            double yl = -Body.HALF_WIDTH, yh = Body.HALF_WIDTH, zl = -Body.HALF_WIDTH, zh = Body.HALF_WIDTH;
            // Every cut whose kerf holds this slab trims the slab, and overlapping cuts on one
            // face keep the deepest. Depth is clamped to 0..0.5, so a full-depth cut removes the
            // slab entirely.
            for (var cut : b.cuts) if (Math.abs(mid - cut.x) < KERF / 2 + 1e-8) {
                double depth = Math.max(0, Math.min(0.5, cut.depth));
                switch (cut.face) {
                    case 0 -> yh = Math.min(yh, Body.HALF_WIDTH - depth);
                    case 1 -> yl = Math.max(yl, -Body.HALF_WIDTH + depth);
                    case 2 -> zh = Math.min(zh, Body.HALF_WIDTH - depth);
                    case 3 -> zl = Math.max(zl, -Body.HALF_WIDTH + depth);
                    default -> throw new IllegalArgumentException("Cut face");
                }
            }
            if (hi - lo <= 1e-8 || yh - yl <= 1e-8 || zh - zl <= 1e-8) continue;
            out.add(new Box(new V(mid, (yl + yh) / 2, (zl + zh) / 2),
                new V((hi - lo) / 2, (yh - yl) / 2, (zh - zl) / 2)));
        }
        return out;
    }

    /// Reuses the cached shapes only while the pose, kind and cuts are
    /// unchanged.
    public static List<Collision.Shape> shapes(Body b) {
        // The hash is a quick reject, but a full equals still confirms the cuts.
        var cuts = b.cuts.hashCode();
        if (b.shapeCache != null && b.kind == b.shapeKind && cuts == b.shapeCuts
            && b.cuts.equals(b.shapeCutSnapshot) && b.position.equals(b.shapePosition)
            && b.rotation.equals(b.shapeRotation)) {
            return b.shapeCache;
        }
        b.shapePosition = b.position;
        b.shapeRotation = b.rotation;
        b.shapeKind = b.kind;
        b.shapeCuts = cuts;
        // The copy lets later changes to b.cuts be noticed.
        b.shapeCutSnapshot = List.copyOf(b.cuts);
        // An uncut beam is one beam shape; anything else is its boxes placed in world space.
        return b.shapeCache = b.kind == Body.Kind.BEAM && b.cuts.isEmpty()
            ? List.of(Collision.beam(b))
            : boxes(b).stream()
                .map(box -> new Collision.Shape(b.world(box.center), b.rotation.mul(box.orientation), box.half))
                .toList();
    }

    /// Collects the contact manifolds of every pair of shapes of the two bodies.
    public static List<Collision.Overlap> contacts(Body a, Body b) {
        var out = new ArrayList<Collision.Overlap>();
        for (var x : shapes(a)) for (var y : shapes(b)) out.addAll(Collision.manifold(x, y));
        return out;
    }

    /// A cut must leave both pieces at least MIN_PIECE long.
    public static boolean canCut(Body b, double x) {
        // For example, length 2 cut at x = 0 leaves two pieces of 0.96.
        return b.kind == Body.Kind.BEAM && Double.isFinite(x)
            && x - KERF / 2 + b.length / 2 >= MIN_PIECE - 1e-8
            && b.length / 2 - x - KERF / 2 >= MIN_PIECE - 1e-8;
    }

    /// Negative is the left piece, positive the right piece, and zero a point
    /// inside the kerf.
    public static int side(double x, double cut) {
        // A tolerance of 1e-8 keeps points on the kerf edges on their piece.
        return x <= cut - KERF / 2 + 1e-8 ? -1 : x >= cut + KERF / 2 - 1e-8 ? 1 : 0;
    }

    public static Pieces split(Body b, double x) {
        if (!canCut(b, x)) throw new IllegalArgumentException("Cut leaves an undersized fragment");
        // For example, length 2 cut at x = 0.5 gives a left piece of 1.46 at offset -0.27 and a
        // right piece of 0.46 at offset 0.77. Together with the 0.08 kerf, they total 2.
        double leftLength = x - KERF / 2 + b.length / 2;
        double rightLength = b.length / 2 - x - KERF / 2;
        double leftOffset = -b.length / 2 + leftLength / 2;
        double rightOffset = b.length / 2 - rightLength / 2;
        var left = fragment(b, leftOffset, leftLength);
        var right = fragment(b, rightOffset, rightLength);
        for (var cut : b.cuts) {
            int side = side(cut.x, x);
            // Cuts inside the kerf are dropped; the others are re-measured from their piece's
            // centre.
            if (side < 0) left.cuts.add(new Cut(cut.x - leftOffset, cut.face, cut.depth));
            if (side > 0) right.cuts.add(new Cut(cut.x - rightOffset, cut.face, cut.depth));
        }
        return new Pieces(left, right, leftOffset, rightOffset);
    }

    private static Body fragment(Body source, double offset, double length) {
        var part = new Body(source.world(new V(offset, 0, 0)), length);
        part.rotation = source.rotation;
        part.locked = source.locked;
        // Each piece keeps the rigid-body velocity of its own centre: v + ω × r.
        part.velocity = source.velocity.add(source.angular.cross(part.position.sub(source.position)));
        part.angular = source.angular;
        return part;
    }
}
