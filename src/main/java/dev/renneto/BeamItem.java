/*
 * An item that carries a beam's length and cuts, and places it as a BeamEntity. stack turns a Body
 * into an item stack, and geometry rebuilds a Body from a stack. method_7884 uses geometry to
 * spawn the beam next to the clicked face. Lengths and cuts are held to the same bounds as in
 * BeamEntity.loadState.
 */
package dev.renneto;

import dev.renneto.physics.BeamGeometry;
import dev.renneto.physics.Body;
import dev.renneto.physics.Q;
import dev.renneto.physics.V;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_2561;

public final class BeamItem extends class_1792{
 /**
  * length is the fallback for stacks that have no BeamLength tag.
  */
 private final int length; public BeamItem(int length){super(new class_1792.class_1793().method_7889(16));this.length=length;}
 /**
  * Picks the item by exact length within 1e-8: 2, 4 and 8 map to SHORT, STEEL and LONG, and
  * anything else, such as 3.5, maps to OFFCUT. Cuts use the same keys as the entity.
  */
 public static class_1799 stack(Body body){var item=Math.abs(body.length-2)<1e-8?Renneto.SHORT:Math.abs(body.length-4)<1e-8?Renneto.STEEL:Math.abs(body.length-8)<1e-8?Renneto.LONG:Renneto.OFFCUT;var stack=new class_1799(item);var n=stack.method_7948();n.method_10549("BeamLength",body.length); var cuts=new class_2499(); for(var c:body.cuts){var t=new class_2487(); t.method_10549("x",c.x()); t.method_10569("face",c.face()); t.method_10549("depth",c.depth()); cuts.add(t);} n.method_10566("BeamCuts",cuts); return stack;}
 /**
  * Non-finite tag values fall back to the field, and others are clamped, so 9.3 reads as 8.
  */
 private double length(class_1799 stack){double value=stack.method_7985()&&stack.method_7969().method_10545("BeamLength")?stack.method_7969().method_10574("BeamLength"):length;return Double.isFinite(value)?Math.max(BeamGeometry.MIN_PIECE,Math.min(8,value)):length;}
 public Body geometry(class_1799 stack){var body=new Body(V.ZERO,length(stack));if(stack.method_7985())for(class_2520 e:stack.method_7969().method_10554("BeamCuts",10)){var t=(class_2487)e;int face=t.method_10550("face");double x=t.method_10574("x"),depth=t.method_10574("depth");if(body.cuts.size()<16&&Double.isFinite(x)&&Math.abs(x)<=body.length/2&&face>=0&&face<4&&Double.isFinite(depth))body.cuts.add(new BeamGeometry.Cut(x,face,Math.max(0,Math.min(.4999,depth))));}return body;}
 /**
  * Locale.ROOT keeps the decimal point fixed, so 3.5 shows as 3.50.
  */
 @Override public void method_7851(class_1799 stack,class_1937 world,List<class_2561>lines,class_1836 context){lines.add(class_2561.method_43470(String.format(Locale.ROOT,"Length: %.2f blocks",length(stack))));}

 @Override public class_1269 method_7884(class_1838 c){
  // The spawn point sits 0.32 out from the hit position along the clicked side's vector.
  if(c.method_8036()==null||!c.method_8036().method_7294())return class_1269.field_5814; if(!c.method_8045().field_9236){var point=c.method_17698().method_1019(class_243.method_24954(c.method_8038().method_10163()).method_1021(.32));
  // sync runs before the space check so that the entity's bounds already match its body.
  var b=new BeamEntity(Renneto.BEAM,c.method_8045());b.body=geometry(c.method_8041());b.body.position=Renneto.v(point);b.body.rotation=Q.axis(new V(0,1,0),Math.toRadians(-c.method_8044()));b.sync();
  if(!c.method_8045().method_8587(b,b.method_5829())){c.method_8036().method_7353(class_2561.method_43470("Leave room for the whole beam."),true);return class_1269.field_5814;}
  // One item is consumed only when field_7477 of the player's method_31549 is false.
  c.method_8045().method_8649(b); if(!c.method_8036().method_31549().field_7477)c.method_8041().method_7934(1);} return class_1269.method_29236(c.method_8045().field_9236);
 }
}
