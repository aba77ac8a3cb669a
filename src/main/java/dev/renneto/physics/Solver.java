/*
 * Advances a set of rigid bodies by one fixed step of 0.05 split into 8 substeps, resolving
 * terrain contacts, body-to-body contacts, non-welded joints between separate assemblies ("bolts")
 * and hinges. Bodies are grouped into assembly roots by Assembly.build, and only unlocked, awake
 * roots are integrated, while contacts and joints act on individual bodies. Each substep
 * integrates, rebuilds contact constraints, then runs velocity passes followed by position passes.
 * After the substeps, roots that stayed supported and nearly still for 8 consecutive steps are put
 * to sleep. Sleeping roots are woken at the start of a step if they have lost support.
 */
package dev.renneto.physics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Solver {
    /**
     * Supplies the terrain contacts for one body; a normal with y above 0.35 counts as support
     * from below.
     */
    public interface Terrain {List<Contact> contacts(Body body);}
    public record Contact(V point, V normal, double depth) {}
    /**
     * Only joints with welded false whose two bodies end up under different roots are solved here,
     * as bolts.
     */
    public record Joint(Body a, Body b, V anchorA, V anchorB, Q relative, boolean welded) {}
    /**
     * Ties a wheel to a mount so that the wheel can only spin about its own local x axis, held at
     * the mount's wheel offset.
     */
    public record Hinge(Body mount, Body wheel) {}

    public static void step(List<Body> bodies, List<Joint> joints, Terrain terrain){step(bodies,joints,terrain,()->{});}
    public static void step(List<Body> bodies, List<Joint> joints, Terrain terrain, Runnable afterSubstep){step(bodies,joints,List.of(),terrain,afterSubstep);}
    public static void step(List<Body> bodies, List<Joint> joints, List<Hinge> hinges, Terrain terrain, Runnable afterSubstep) {
        // Each bolt's bodies are already merged into roots at this point, so a bolt inside a
        // single assembly is dropped.
        var roots=Assembly.build(bodies,joints); var bolts=joints.stream().filter(j->!j.welded()&&j.a.root()!=j.b.root()).toList();
        // Bearings are stored in both directions, so the pair-skip check below holds whichever
        // body BroadPhase lists first.
        var bearings=new IdentityHashMap<Body,Set<Body>>();for(var h:hinges){bearings.computeIfAbsent(h.mount,n->Collections.newSetFromMap(new IdentityHashMap<>())).add(h.wheel);bearings.computeIfAbsent(h.wheel,n->Collections.newSetFromMap(new IdentityHashMap<>())).add(h.mount);}
        var position=new IdentityHashMap<Body,V>();var rotation=new IdentityHashMap<Body,Q>();var supported=Collections.newSetFromMap(new IdentityHashMap<Body,Boolean>());
        // Body groups and neighbour lists are built only when some root is asleep, because only
        // hasSupport reads them.
        var groups=new IdentityHashMap<Body,List<Body>>();var neighbors=new IdentityHashMap<Body,List<Body>>();if(roots.stream().anyMatch(r->r.sleeping)){for(var b:bodies)groups.computeIfAbsent(b.root(),k->new ArrayList<>()).add(b);for(var p:BroadPhase.pairs(bodies,true)){neighbors.computeIfAbsent(p.a(),k->new ArrayList<>()).add(p.b());neighbors.computeIfAbsent(p.b(),k->new ArrayList<>()).add(p.a());}}
        // The pose at the start of the step is kept so that sleep can test how far each root moved
        // over the whole step.
        for(var r:roots){position.put(r,r.position);rotation.put(r,r.rotation);if(r.sleeping&&!hasSupport(r,groups,neighbors,hinges,terrain,new HashSet<>()))r.wake();}
        // When no root is unlocked and awake, the callback runs once instead of eight times and
        // nothing moves.
        if(roots.stream().noneMatch(r->!r.locked&&!r.sleeping)){afterSubstep.run();return;}
        // Substep of 0.05/8 = 0.00625; gravity adds about -0.0613 to vertical velocity each
        // substep.
        double h=.05/8;
        for(int g=0;g<8;g++){
            for(var b:roots)if(!b.locked&&!b.sleeping){
                b.velocity=b.velocity.add(new V(0,-9.81*h,0)).mul(.999).clamp(24);
                b.position=b.position.add(b.velocity.mul(h));
                // The rotation advances by angle |angular|·h about the angular velocity axis; it
                // is renormalised to limit drift, and skipped near zero spin.
                double w=b.angular.length();if(w>1e-8)b.rotation=Q.axis(b.angular,w*h).mul(b.rotation).unit();
                // Wheels lose much less spin per substep (0.02%) than other bodies (0.5%).
                b.angular=b.angular.mul(b.kind==Body.Kind.WHEEL?.9998:.995);
                b.refresh();
            }
            var constraints=new ArrayList<ContactConstraint>();
            for(var b:bodies)if(!BroadPhase.inactive(b))for(var c:terrain.contacts(b)){
                // Support is recorded per root, so one upward-facing contact supports the whole
                // assembly.
                if(c.normal.y()>.35)supported.add(b.root());
                constraints.add(new ContactConstraint(b,null,c));
            }
            // With a single root there are no body pairs to check.
            for(var p:roots.size()==1?List.<BroadPhase.Pair>of():BroadPhase.pairs(bodies)){
                var a=p.a();var c=p.b();
                if(bearings.containsKey(a)&&bearings.get(a).contains(c))continue;
                // A normal pointing up supports a and one pointing down supports c, since the
                // normal is taken as acting on a.
                for(var k:BeamGeometry.contacts(a,c)){if(k.normal().y()>.35)supported.add(a.root());if(k.normal().y()<-.35)supported.add(c.root());constraints.add(new ContactConstraint(a,c,new Contact(k.point(),k.normal(),k.depth())));}
            }
            var grouped=new IdentityHashMap<Body,List<ContactConstraint>>();for(var c:constraints)grouped.computeIfAbsent(c.owner(),k->new ArrayList<>()).add(c);
            // Each body's cache holds the constraints it owns, or an empty list.
            for(var b:bodies)b.contactCache=grouped.getOrDefault(b,List.of());
            for(var c:constraints)c.warmStart();
            // Velocity passes, alternating the constraint order each iteration
            for(int i=0;i<20;i++){
                for(int k=0;k<constraints.size();k++)constraints.get(i%2==0?k:constraints.size()-1-k).velocity();
                for(var j:bolts)solveBolt(j);
                for(var hinge:hinges)solveHinge(hinge);
                // With nothing to solve, the remaining 19 passes would do nothing.
                if(constraints.isEmpty()&&bolts.isEmpty()&&hinges.isEmpty())break;
            }
            // Position passes after the velocity passes
            for(int i=0;i<4;i++){
                for(int k=0;k<constraints.size();k++)constraints.get(i%2==0?k:constraints.size()-1-k).position();
                for(var j:bolts)solveBolt(j);
                for(var hinge:hinges)solveHinge(hinge);
            }
            afterSubstep.run();
        }
        // Repeating hinges.size() times lets support spread along a chain of hinged roots of any
        // length.
        for(int i=0;i<hinges.size();i++)for(var hinge:hinges)if(supported.contains(hinge.mount.root())||supported.contains(hinge.wheel.root())){supported.add(hinge.mount.root());supported.add(hinge.wheel.root());}
        for(var r:roots){
            boolean connected=bolts.stream().anyMatch(j->j.a.root()==r||j.b.root()==r);
            // Bolted roots never sleep, and motion is measured against the pose saved at the start
            // of the step.
            boolean calm=!r.locked&&!connected&&supported.contains(r)&&r.velocity.length()<.08&&r.angular.length()<.08&&r.position.sub(position.get(r)).length()<.003&&r.rotation.angleTo(rotation.get(r))<.003;
            r.quietTicks=calm?r.quietTicks+1:0;if(r.quietTicks>=8){r.sleeping=true;r.velocity=V.ZERO;r.angular=V.ZERO;}
            r.refresh();
        }
    }
    private static boolean hasSupport(Body r,Map<Body,List<Body>> groups,Map<Body,List<Body>> near,List<Hinge> hinges,Terrain terrain,Set<Body> seen){
        // The seen set stops cycles through hinges; a root counts as supported by an upward
        // terrain contact or by an upward contact with a broad-phase neighbour.
        if(!seen.add(r))return false;for(var b:groups.getOrDefault(r,List.of())){for(var c:terrain.contacts(b))if(c.normal.y()>.35)return true;for(var o:near.getOrDefault(b,List.of())){for(var k:BeamGeometry.contacts(b,o))if(k.normal().y()>.35)return true;}}
        for(var h:hinges)if(h.mount.root()==r&&hasSupport(h.wheel.root(),groups,near,hinges,terrain,seen)||h.wheel.root()==r&&hasSupport(h.mount.root(),groups,near,hinges,terrain,seen))return true;return false;
    }
    private static void solveHinge(Hinge h) {
        var a=h.mount;var b=h.wheel;if(a.root()==b.root())return;
        var axisA=a.rotation.rotate(new V(1,0,0));var axisB=b.rotation.rotate(new V(1,0,0));var twist=axisA.cross(axisB);double angle=Math.atan2(twist.length(),Math.max(-1,Math.min(1,axisA.dot(axisB))));
        double invMass=a.inverseMass()+b.inverseMass();if(invMass==0)return;
        // Turns the wheel's x axis toward the mount's, by at most 0.105 radians per call, split in
        // proportion to each body's inverse mass.
        if(twist.length()>1e-8){double correction=Math.min(.15,angle)*.7;a.rotate(twist,correction*a.inverseMass()/invMass);b.rotate(twist,-correction*b.inverseMass()/invMass);}
        solveBolt(new Joint(a,b,new V(Body.WHEEL_MOUNT_OFFSET,0,0),V.ZERO,Q.IDENTITY,false));
        // The helper vector falls back to z when the axis is near vertical, so the cross product
        // cannot vanish.
        axisA=a.rotation.rotate(new V(1,0,0));var tangent=axisA.cross(Math.abs(axisA.y())<.9?new V(0,1,0):new V(0,0,1)).unit();
        // Removes relative spin about two directions perpendicular to the axis, leaving spin about
        // the axis alone.
        for(var t:List.of(tangent,axisA.cross(tangent))){double velocity=b.angularVelocity().sub(a.angularVelocity()).dot(t);double effective=(a.inverseMass()==0?0:a.inverseInertia(t).dot(t))+(b.inverseMass()==0?0:b.inverseInertia(t).dot(t));if(effective>1e-9){var impulse=t.mul(-velocity/effective);b.angularImpulse(impulse);a.angularImpulse(impulse.mul(-1));}}
    }
    private static void solveBolt(Joint j) {
        var a=j.a;var b=j.b;double invMass=a.inverseMass()+b.inverseMass();if(invMass==0)return;
        // Closes 80% of the anchor gap per call, split by inverse mass; with equal masses and a
        // gap of 1, each body moves 0.4 and a gap of 0.2 remains.
        var pa=a.world(j.anchorA);var pb=b.world(j.anchorB);var error=pb.sub(pa);var correction=error.mul(.8/invMass);a.translate(correction.mul(a.inverseMass()));b.translate(correction.mul(-b.inverseMass()));
        // Damps 8% of the relative anchor velocity, with the impulse clamped to 0.4.
        var impulse=b.pointVelocity(pb).sub(a.pointVelocity(pa)).mul(.08/invMass).clamp(.4);a.impulse(impulse,pa);b.impulse(impulse.mul(-1),pb);
    }
}
