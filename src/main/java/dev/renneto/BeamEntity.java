/*
 * A physics-driven beam entity whose Body, links and cut marks are packed into one compound and
 * published through the STATE tracked value. sync positions the entity, refreshes its bounds and
 * republishes state only when a fresh snapshot differs from the last one sent. method_5674 unpacks
 * that compound when the world's field_9236 is set. setVisualFrame ties each beam to a root beam
 * so grouped beams share one frame number. Saving and loading reuse saveState and loadState.
 */
package dev.renneto;

import dev.renneto.physics.BeamGeometry;
import dev.renneto.physics.Body;
import dev.renneto.physics.Q;
import dev.renneto.physics.V;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2604;
import net.minecraft.class_2940;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class BeamEntity extends class_1297{
 /**
  * here is an anchor on the owning beam and there is one on the beam named by other. BeamCutter
  * sorts each by its x against a cut and carries relative and welded through unchanged.
  */
 public record Link(UUID other,V here,V there,Q relative,boolean welded){}
 private static final class_2940<class_2487> STATE=class_2945.method_12791(BeamEntity.class,class_2943.field_13318);
 public Body body; public final List<Link> links=new ArrayList<>(); private SyncState lastSync; public UUID bearingPartner; public UUID visualRoot;
 public V visualPosition=V.ZERO; public V visualOffset=V.ZERO; public Q visualRotation=Q.IDENTITY; public Q visualOrientation=Q.IDENTITY; public long visualFrame=Long.MIN_VALUE;
 /**
  * The snapshot is compared by record equality. lastSync holds copies of links and cuts, because
  * keeping the live lists would hide later edits from the comparison.
  */
 private record SyncState(V position,Q rotation,V velocity,V angular,boolean locked,Body.Kind kind,double length,UUID bearing,
         UUID renderRoot,long renderFrame,V renderPosition,Q renderRotation,V renderOffset,Q renderOrientation,List<Link> links,List<BeamGeometry.Cut> cuts){}
 public BeamEntity(class_1299<? extends BeamEntity> type,class_1937 world){super(type,world);body=new Body(V.ZERO,4);}
 @Override protected void method_5693(){field_6011.method_12784(STATE,new class_2487());}
 @Override public void method_5773(){super.method_5773();updateBounds();}
 public boolean hasVisualFrame(){return visualRoot!=null;}
 /**
  * Stores this beam's placement relative to root, taken through root.body.local and root's
  * inverted rotation. A non-root copies root.visualFrame, so the root must be framed first to pass
  * on a fresh number.
  */
 public void setVisualFrame(BeamEntity root){var offset=root.body.local(body.position);var orientation=root.body.rotation.inverse().mul(body.rotation).unit();
  // The root moves visualFrame to method_8510 only when its id, position or rotation differs from
  // the stored values. Those values are overwritten only after this comparison.
  if(root==this){if(!root.method_5667().equals(visualRoot)||!root.body.position.equals(visualPosition)||!root.body.rotation.equals(visualRotation))visualFrame=method_37908().method_8510();}
  else visualFrame=root.visualFrame;
  visualRoot=root.method_5667();visualPosition=root.body.position;visualRotation=root.body.rotation;visualOffset=offset;visualOrientation=orientation;}
 public void sync(){method_5814(body.position.x(),body.position.y(),body.position.z());updateBounds();if(visualRoot==null)setVisualFrame(this);
  var current=new SyncState(body.position,body.rotation,body.velocity,body.angular,body.locked,body.kind,body.length,bearingPartner,
          visualRoot,visualFrame,visualPosition,visualRotation,visualOffset,visualOrientation,links,body.cuts);if(current.equals(lastSync))return;
  lastSync=new SyncState(body.position,body.rotation,body.velocity,body.angular,body.locked,body.kind,body.length,bearingPartner,
          visualRoot,visualFrame,visualPosition,visualRotation,visualOffset,visualOrientation,List.copyOf(links),List.copyOf(body.cuts));var n=new class_2487();saveState(n);
  // putQ always writes qx to qw, so visualOrientation goes in its own nested compound and does not
  // overwrite visualRotation.
  var render=new class_2487();render.method_25927("root",visualRoot);render.method_10544("frame",visualFrame);putV(render,"p",visualPosition);putQ(render,visualRotation);putV(render,"offset",visualOffset);
  var orientation=new class_2487();putQ(orientation,visualOrientation);render.method_10566("orientation",orientation);n.method_10566("render",render);field_6011.method_12778(STATE,n);}
 @Override public void method_5674(class_2940<?> data){super.method_5674(data); if(STATE.equals(data)&&method_37908().field_9236){var n=field_6011.method_12789(STATE);
  // Skips the empty compound registered in method_5693, which has no length key. The render
  // section is optional and left alone when absent.
  if(!n.method_10545("length"))return;loadState(n);method_5814(body.position.x(),body.position.y(),body.position.z());updateBounds();if(n.method_10545("render")){var r=n.method_10562("render");visualRoot=r.method_25926("root");visualFrame=r.method_10537("frame");visualPosition=getV(r,"p");visualRotation=getQ(r);visualOffset=getV(r,"offset");visualOrientation=getQ(r.method_10562("orientation"));}}}
 @Override public void method_5759(double x,double y,double z,float yaw,float pitch,int steps,boolean interpolate){super.method_5759(x,y,z,yaw,pitch,steps,interpolate);if(body!=null)updateBounds();}
 private void updateBounds(){method_5857(Renneto.bounds(body));}
 /**
  * Writes three keys from a prefix: prefix p gives px, py and pz.
  */
 public static void putV(class_2487 n,String key,V v){n.method_10549(key+"x",v.x());n.method_10549(key+"y",v.y());n.method_10549(key+"z",v.z());}
 public static V getV(class_2487 n,String key){return new V(n.method_10574(key+"x"),n.method_10574(key+"y"),n.method_10574(key+"z"));}
 /**
  * The keys are fixed, so one compound can hold only one Q. getQ applies unit() when reading.
  */
 public static void putQ(class_2487 n,Q q){n.method_10549("qx",q.x());n.method_10549("qy",q.y());n.method_10549("qz",q.z());n.method_10549("qw",q.w());}
 public static Q getQ(class_2487 n){return new Q(n.method_10574("qx"),n.method_10574("qy"),n.method_10574("qz"),n.method_10574("qw")).unit();}
 private void saveState(class_2487 n){n.method_10549("length",body.length);putV(n,"p",body.position);putV(n,"v",body.velocity);putV(n,"a",body.angular);putQ(n,body.rotation);n.method_10556("locked",body.locked);
  n.method_10582("kind",body.kind.name());if(bearingPartner!=null)n.method_25927("bearing",bearingPartner);var list=new class_2499();for(Link l:links){var t=new class_2487();t.method_25927("other",l.other);putV(t,"h",l.here);putV(t,"t",l.there);putQ(t,l.relative);t.method_10556("weld",l.welded);list.add(t);}
  n.method_10566("links",list); var cuts=new class_2499(); for(var c:body.cuts){var t=new class_2487(); t.method_10549("x",c.x()); t.method_10569("face",c.face()); t.method_10549("depth",c.depth()); cuts.add(t);} n.method_10566("cuts",cuts);}
 /**
  * The stored length is clamped to between BeamGeometry.MIN_PIECE and 8, so a saved 12 loads as 8.
  */
 private void loadState(class_2487 n){body=new Body(getV(n,"p"),Math.max(BeamGeometry.MIN_PIECE,Math.min(8,n.method_10574("length"))));body.velocity=getV(n,"v");body.angular=getV(n,"a");body.rotation=getQ(n);body.locked=n.method_10577("locked");
  // WHEEL and FLANGE rebuild the body through Body.wheel or Body.flange and keep velocity,
  // angular, rotation and locked. Any other name keeps the plain body.
  var replacement="WHEEL".equals(n.method_10558("kind"))?Body.wheel(body.position):"FLANGE".equals(n.method_10558("kind"))?Body.flange(body.position):null;
  if(replacement!=null){replacement.velocity=body.velocity;replacement.angular=body.angular;replacement.rotation=body.rotation;replacement.locked=body.locked;body=replacement;}
  bearingPartner=n.method_25928("bearing")?n.method_25926("bearing"):null;
  // A cut is dropped once 16 are held, when x is not finite or beyond half the length, when face
  // is outside 0 to 3, or when depth is not finite. Depth is clamped to 0 to 0.4999, so 0.7
  // becomes 0.4999, and x 2.5 on a length-4 beam is dropped.
  for(class_2520 e:n.method_10554("cuts",10)){class_2487 t=(class_2487)e;double x=t.method_10574("x"),depth=t.method_10574("depth");int face=t.method_10550("face");if(body.cuts.size()<16&&Double.isFinite(x)&&Math.abs(x)<=body.length/2&&face>=0&&face<4&&Double.isFinite(depth))body.cuts.add(new BeamGeometry.Cut(x,face,Math.max(0,Math.min(.4999,depth))));}
  links.clear();for(class_2520 e:n.method_10554("links",10)){class_2487 t=(class_2487)e;links.add(new Link(t.method_25926("other"),getV(t,"h"),getV(t,"t"),getQ(t),t.method_10577("weld")));}}
 /**
  * In a class_3218 world, links pass through the recorded cuts before the first sync. A link to a
  * beam cut since the save then points at the right piece, or is dropped if its anchor lay on the
  * cut.
  */
 @Override protected void method_5749(class_2487 n){loadState(n);if(method_37908() instanceof class_3218 world)BeamCutHistory.get(world).remap(links);sync();}
 @Override protected void method_5652(class_2487 n){saveState(n);}
 @Override public class_2596<class_2602> method_18002(){return new class_2604(this);}
 @Override public boolean method_5863(){return true;}
 /**
  * Plain beams ignore damage. Other kinds go to WheelKit.collect when field_9236 is false and the
  * source is a class_3222 that passes method_5715 and method_7294, with method_5858 not above 64.
  */
 @Override public boolean method_5643(class_1282 source,float amount){if(body.kind==Body.Kind.BEAM)return false;if(!method_37908().field_9236&&source.method_5529() instanceof class_3222 p&&(p.method_5715()&&p.method_7294()&&!(method_5858(p)>64)))return WheelKit.collect(this,p);return false;}
 /**
  * Runs the held ToolItem's method_7836. Any other item gets field_5811.
  */
 @Override public class_1269 method_5688(class_1657 p,class_1268 h){return p.method_5998(h).method_7909() instanceof ToolItem t?t.method_7836(method_37908(),p,h).method_5467():class_1269.field_5811;}
 @Override public class_1269 method_5664(class_1657 p,class_243 hit,class_1268 h){return method_5688(p,h);}
}
