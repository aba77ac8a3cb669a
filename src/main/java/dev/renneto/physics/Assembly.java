/*
 * Merges bodies linked by welded joints into one rigid root body and keeps the parts posed from
 * it. build() finds each welded group by breadth-first search and re-poses its members so every
 * weld's anchors coincide. It returns single bodies as they are and replaces larger groups with an
 * Assembly root. The constructor sums mass, centre, velocity, inertia and angular momentum into
 * the root and points each member's motion at it. sync() and syncMotion() copy the root's pose and
 * motion back to the parts, while group() only collects a welded set.
 */
package dev.renneto.physics;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/// Welded bodies share one mass, centre of mass, velocity and inertia.
public final class Assembly {
    /**
     * offset is the part's position in root-local coordinates and orientation its rotation
     * relative to the root. Both are fixed at construction.
     */
    private record Part(Body body, V offset, Q orientation) {}

    private final List<Part> parts = new ArrayList<>();
    public final Body root;

    /**
     * members must be non-empty, since get(0) is read, and must have a nonzero total mass, since
     * it is divided by.
     */
    private Assembly(List<Body> members) {
        double mass = 0;
        V center = V.ZERO, velocity = V.ZERO;
        for (Body b : members) {
            mass += b.mass;
            center = center.add(b.position.mul(b.mass));
            velocity = velocity.add(b.velocity.mul(b.mass));
        }
        center = center.mul(1 / mass);
        velocity = velocity.mul(1 / mass);
        // The root's rotation comes from the first member and its mass from the sum.
        root = new Body(center, 1);
        root.mass = mass;
        root.rotation = members.get(0).rotation;
        root.velocity = velocity;
        // A held velocity is mass-averaged only when every member has one. heldAngular is taken
        // from the first member.
        if (members.stream().allMatch(b -> b.heldVelocity != null)) {
            // Welded parts of one held object keep its commanded motion.
            V held = V.ZERO;
            for (Body b : members) held = held.add(b.heldVelocity.mul(b.mass));
            root.heldVelocity = held.mul(1.0 / mass);
            root.heldAngular = members.get(0).heldAngular;
        }
        root.inertia = Tensor.ZERO;
        root.assembly = this;

        V momentum = V.ZERO;
        for (Body b : members) {
            V offset = root.local(b.position);
            Q relative = root.rotation.inverse().mul(b.rotation);
            parts.add(new Part(b, offset, relative));
            // Each part's inertia is rotated into the root frame and shifted by its offset and
            // mass before being summed.
            root.inertia = root.inertia.add(b.inertia.rotated(relative).shifted(offset, b.mass));
            // Angular momentum about the centre of mass. It is each body's spin, with inertia
            // applied in body frame and rotated back to world, plus r × m(v − v_centre).
            momentum = momentum.add(b.rotation.rotate(b.inertia.apply(b.rotation.inverse().rotate(b.angular))))
                .add(b.position.sub(center).cross(b.velocity.sub(velocity).mul(b.mass)));
            root.locked |= b.locked;
        }
        root.sleeping = members.stream().allMatch(b -> b.sleeping);
        root.quietTicks = members.stream().mapToInt(b -> b.quietTicks).min().orElse(0);
        // Solving the summed inertia for the gathered momentum preserves spin across welding. A
        // locked root gets zero linear and angular velocity.
        root.angular = root.locked ? V.ZERO : root.inverseInertia(momentum);
        if (root.locked) root.velocity = V.ZERO;
        for (Body b : members) b.motion = root;
        sync();
    }

    public void sync() {
        for (Part p : parts) {
            p.body.position = root.world(p.offset);
            // unit() renormalises to stop rounding drift from building up.
            p.body.rotation = root.rotation.mul(p.orientation).unit();
        }
        syncMotion();
    }

    public void syncMotion() {
        for (Part p : parts) {
            p.body.angular = root.angular;
            // Each part moves at the root's velocity at that point, so under spin parts at
            // different offsets get different velocities.
            p.body.velocity = root.pointVelocity(p.body.position);
            p.body.sleeping = root.sleeping;
            p.body.quietTicks = root.quietTicks;
        }
    }

    public static List<Body> build(List<Body> bodies, List<Solver.Joint> joints) {
        for (Body body : bodies) {
            // Clears links from any earlier build, so bodies no longer welded come back alone.
            body.motion = null;
            body.assembly = null;
        }
        Map<Body, List<Solver.Joint>> adjacent = new IdentityHashMap<>();
        for (Solver.Joint joint : joints) if (joint.welded()) {
            adjacent.computeIfAbsent(joint.a(), ignored -> new ArrayList<>()).add(joint);
            adjacent.computeIfAbsent(joint.b(), ignored -> new ArrayList<>()).add(joint);
        }
        Set<Body> remaining = new LinkedHashSet<>(bodies);
        List<Body> result = new ArrayList<>();
        while (!remaining.isEmpty()) {
            // LinkedHashSet keeps input order, so the seed of each group is the first body of it
            // in the list.
            Body seed = remaining.iterator().next();
            Set<Body> members = new LinkedHashSet<>();
            Deque<Body> pending = new ArrayDeque<>();
            members.add(seed);
            pending.add(seed);
            while (!pending.isEmpty()) {
                Body body = pending.remove();
                for (Solver.Joint joint : adjacent.getOrDefault(body, List.of())) {
                    Body other = joint.a() == body ? joint.b() : joint.a();
                    // add returns false for bodies already found, so cycles of welds terminate.
                    if (members.add(other)) pending.add(other);
                }
            }
            // Posing starts from a locked member if one exists, so that body keeps its pose.
            Body anchor = members.stream().filter(body -> body.locked).findFirst().orElse(seed);
            Set<Body> visited = new HashSet<>();
            Deque<Body> queue = new ArrayDeque<>();
            visited.add(anchor);
            queue.add(anchor);
            while (!queue.isEmpty()) {
                Body body = queue.remove();
                for (Solver.Joint joint : adjacent.getOrDefault(body, List.of())) {
                    boolean forward = joint.a() == body;
                    Body other = forward ? joint.b() : joint.a();
                    // A body already placed is skipped, so in a loop of welds the first path to
                    // reach a body fixes its pose.
                    if ((!forward && joint.b() != body) || !visited.add(other)) continue;
                    Q orientation = forward
                        ? body.rotation.mul(joint.relative())
                        : body.rotation.mul(joint.relative().inverse());
                    other.rotation = orientation.unit();
                    // The child is placed so that its anchor lands on the parent's anchor in world
                    // space.
                    other.position = body.world(forward ? joint.anchorA() : joint.anchorB())
                        .sub(orientation.rotate(forward ? joint.anchorB() : joint.anchorA()));
                    queue.add(other);
                }
            }
            remaining.removeAll(members);
            // A single body is returned as is, with motion and assembly left null.
            result.add(members.size() == 1 ? seed : new Assembly(new ArrayList<>(members)).root);
        }
        return result;
    }

    /**
     * Repeats over all joints until a pass adds nothing and changes no body. E.g. with joints A-B
     * then B-C and seed C, pass one adds B, pass two adds A, and pass three stops.
     */
    public static Set<Body> group(Body seed, List<Solver.Joint> joints) {
        Set<Body> result = new LinkedHashSet<>();
        result.add(seed);
        boolean changed;
        do {
            changed = false;
            for (Solver.Joint joint : joints) if (joint.welded()
                && (result.contains(joint.a()) || result.contains(joint.b()))) {
                changed |= result.add(joint.a());
                changed |= result.add(joint.b());
            }
        } while (changed);
        return result;
    }
}
