/*
 * Holds one rigid body's pose, velocity and mass properties, together with cached shape, bounds
 * and contact data. Every motion query and every change goes through root(), so bodies that follow
 * a root read and move that root's state rather than their own. After a change, the root calls its
 * assembly's sync or syncMotion. Ray casts and distance queries move the query into each box from
 * BeamGeometry.boxes in turn and keep the smallest result.
 */
package dev.renneto.physics;

import java.util.ArrayList;
import java.util.List;

/** A rigid body; bodies with a root share that root's motion. */
public final class Body {
  public enum Kind {BEAM, WHEEL, FLANGE}
  public Kind kind = Kind.BEAM;
  public final List<BeamGeometry.Cut> cuts = new ArrayList<>(); public final double length; public static final double HALF_WIDTH = .25; public static final double WHEEL_RADIUS = 1; public static final double WHEEL_HALF_WIDTH = .5; public static final double WHEEL_MOUNT_OFFSET = .68;
  /**
   * heldVelocity stays null until something sets it; while it and locked are both set, the held
   * pair is reported in place of velocity and angular.
   */
  public V position; public V velocity = V.ZERO; public V angular = V.ZERO; public V heldVelocity; public V heldAngular = V.ZERO; public Q rotation = Q.IDENTITY;
  /**
   * quietTicks is reset to zero by wake.
   */
  public boolean locked; public boolean sleeping; public int quietTicks;
  public double mass; public Tensor inertia;
  /** Root body whose motion this body follows; null when this body is its own root. */ Body motion;
  /**
   * When non-null, refresh and refreshMotion forward to this assembly; when null, both do nothing.
   */
  Assembly assembly;
  /** Keys and results of the cached collision shapes. */ V shapePosition; Q shapeRotation; Kind shapeKind; int shapeCuts; List<Collision.Shape> shapeCache; List<BeamGeometry.Cut> shapeCutSnapshot;
  /**
   * BodyBounds.of reuses boundsCache only while BeamGeometry.shapes returns the same list instance
   * that is stored in boundsShapes.
   */
  List<Collision.Shape> boundsShapes; BodyBounds boundsCache; List<ContactConstraint> contactCache = List.of();

  /**
   * Mass equals length; inertia is l/24 about local x and l(l²+.25)/12 about y and z, so l=2 gives
   * 1/12 and 8.5/12.
   */
  public Body(V p, double l){ position=p; length=l; mass=l; inertia=Tensor.diagonal(l/24, l*(l*l+.25)/12, l*(l*l+.25)/12);} 

  public V world(V p) { return position.add(rotation.rotate(p)); }
  public V local(V p) { return rotation.inverse().rotate(p.sub(position)); }
  public Body root() { return motion == null ? this : motion; }
  public double inverseMass() { var root = root(); return root.locked ? 0 : 1 / root.mass; }
  /**
   * Rotates r into the root's local frame, applies the inverse inertia tensor there, then rotates
   * the result back to world space.
   */
  public V inverseInertia(V r) { var root = root(); return root.rotation.rotate(root.inertia.inverse(root.rotation.inverse().rotate(r))); }
  public V angularVelocity() { var root = root(); return root.locked && root.heldVelocity != null ? root.heldAngular : root.angular; }
  /**
   * Velocity of world point p is v + ω × (p − root.position), using the held values when the root
   * is locked and heldVelocity is set.
   */
  public V pointVelocity(V p) { var root = root(); return (root.locked && root.heldVelocity != null ? root.heldVelocity : root.velocity).add(angularVelocity().cross(p.sub(root.position))); }
  public void wake(){ sleeping=false; quietTicks=0; }
  void wakeRoot(){ root().wake(); root().refresh(); }
  /**
   * Length 2 and mass 2 give inertia 2·1·1/2 = 1 about x and 2·4/12 ≈ 0.667 about y and z.
   */
  public static Body wheel(V p){ var b=new Body(p, WHEEL_RADIUS*2); b.kind=Kind.WHEEL; b.mass=2; b.inertia=Tensor.diagonal(b.mass*WHEEL_RADIUS*WHEEL_RADIUS/2, b.mass*4/12, b.mass*4/12); return b; }
  public static Body flange(V p){ var b=new Body(p, .16); b.kind=Kind.FLANGE; b.mass=1; b.inertia=Tensor.diagonal(.042,.05,.05); return b; }
  /**
   * The world-axis turn is applied before the current rotation and renormalised so repeated turns
   * do not drift.
   */
  public void rotate(V axis, double angle){ var root=root(); if(root.locked||angle==0)return; root.rotation=Q.axis(axis,angle).mul(root.rotation).unit(); root.refresh(); }
  /**
   * Any impulse above 1e-7 wakes a sleeping root, and angular velocity is clamped with limit 40
   * for wheels and 5 otherwise.
   */
  public void angularImpulse(V impulse){ var root=root(); if(root.locked||impulse.dot(impulse)==0)return; if(root.sleeping&&impulse.length()>1e-7)root.wake(); root.angular=root.angular.add(inverseInertia(impulse)).clamp(root.kind==Kind.WHEEL?40:5); root.refreshMotion(); }
  /**
   * A move wakes a sleeping root only if it is longer than .002, so small corrections leave it
   * asleep.
   */
  public void translate(V delta){ var root=root(); if(root.locked||delta.dot(delta)==0)return; if(root.sleeping&&delta.length()>.002)root.wake(); root.position=root.position.add(delta); root.refresh(); }
  public void refresh(){ if(assembly!=null)assembly.sync(); }
  private void refreshMotion(){ if(assembly!=null)assembly.syncMotion(); }
  /**
   * The linear part is j·inverseMass; the angular part uses the lever arm from the root's position
   * to the point.
   */
  public void impulse(V j, V point){ var root=root(); if(root.locked||j.dot(j)==0)return; if(root.sleeping&&j.length()>1e-7)root.wake(); root.velocity=root.velocity.add(j.mul(inverseMass())); root.angular=root.angular.add(inverseInertia(point.sub(root.position).cross(j))).clamp(root.kind==Kind.WHEEL?40:5); root.refreshMotion(); }
  /**
   * Once a box is hit, max shrinks to that distance, so later boxes can only return nearer hits;
   * the result is -1 if nothing is hit.
   */
  public double ray(V origin, V direction, double max){ double best=-1; for(var b:BeamGeometry.boxes(this)) { var o=b.orientation().inverse().rotate(local(origin).sub(b.center())); var d=b.orientation().inverse().rotate(rotation.inverse().rotate(direction)); double hit=rayBox(o,d,b.half(),max); if(hit>=0){best=hit; max=hit;}} return best; }
  /**
   * Slab test: a direction parallel to an axis misses when the origin lies outside that slab;
   * otherwise the entry distance is returned, which is 0 when the origin is inside.
   */
  private static double rayBox(V o,V d,V h,double max){double min=0,far=max; double[] os={o.x(),o.y(),o.z()},ds={d.x(),d.y(),d.z()},hs={h.x(),h.y(),h.z()}; for(int a=0;a<3;a++){ if(Math.abs(ds[a])<1e-9){if(Math.abs(os[a])>hs[a])return -1;} else {double t0=(-hs[a]-os[a])/ds[a],t1=(hs[a]-os[a])/ds[a];min=Math.max(min,Math.min(t0,t1));far=Math.min(far,Math.max(t0,t1));if(min>far)return -1;}} return min; }
  /**
   * Per box, the clamped excess beyond each half extent gives the distance to the surface, which
   * is 0 inside; with no boxes the result is infinity.
   */
  public double distance(V p){double result=Double.POSITIVE_INFINITY;for(var b:BeamGeometry.boxes(this)){var local=b.orientation().inverse().rotate(local(p).sub(b.center()));var h=b.half();result=Math.min(result,new V(Math.max(0,Math.abs(local.x())-h.x()),Math.max(0,Math.abs(local.y())-h.y()),Math.max(0,Math.abs(local.z())-h.z())).length());}return result;}
}
