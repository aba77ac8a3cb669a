/*
 * Finds candidate body pairs whose expanded bounds overlap. It sorts entries along the axis where
 * body positions spread most, sweeps them, then reorders the pairs by the input list positions.
 * The output therefore depends only on input order and geometry, not on how the sort breaks ties.
 */
package dev.renneto.physics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic sweep-and-prune over cached body bounds. */
public final class BroadPhase{
	/**
	 * Within a pair, a always comes before b in the input list.
	 */
	public record Pair(Body a,Body b){}
	private record Entry(Body body,BodyBounds bounds,int order){}
	public static List<Pair> pairs(List<Body> bodies){return pairs(bodies,false);}
	/**
	 * Ties in spread favour x, then y; a spread of 10 on x, 3 on y and 12 on z selects z. The
	 * inner loop stops once an entry's minimum passes a's maximum. Pairs sharing a root are
	 * skipped, as are pairs where both bodies are inactive, unless includeInactive is set.
	 */
	public static List<Pair> pairs(List<Body> bodies,boolean includeInactive){Entry[] entries=new Entry[bodies.size()];for(int i=0;i<entries.length;i++)entries[i]=new Entry(bodies.get(i),BodyBounds.of(bodies.get(i)).expand(.002),i);double[] min={Double.POSITIVE_INFINITY,Double.POSITIVE_INFINITY,Double.POSITIVE_INFINITY},max={-min[0],-min[1],-min[2]};for(var entry:entries)for(int axis=0;axis<3;axis++){double value=coordinate(entry.body.position,axis);min[axis]=Math.min(min[axis],value);max[axis]=Math.max(max[axis],value);}int best=max[1]-min[1]>max[0]-min[0]?1:0;if(max[2]-min[2]>max[best]-min[best])best=2;int axis=best;Arrays.sort(entries,Comparator.comparingDouble(entry->minimum(entry.bounds,axis)));List<Pair> result=new ArrayList<>();for(int i=0;i<entries.length;i++){var a=entries[i];for(int j=i+1;j<entries.length&&minimum(entries[j].bounds,axis)<=maximum(a.bounds,axis);j++){var b=entries[j];var x=a.body;var y=b.body;if(x.root()!=y.root()&&(includeInactive||!inactive(x)||!inactive(y))&&a.bounds.intersects(b.bounds))result.add(a.order<b.order?new Pair(x,y):new Pair(y,x));}}Map<Body,Integer> order=new IdentityHashMap<>();for(int i=0;i<bodies.size();i++)order.put(bodies.get(i),i);result.sort(Comparator.<Pair>comparingInt(pair->order.get(pair.a)).thenComparingInt(pair->order.get(pair.b)));return result;}
	/**
	 * A body counts as inactive when its root is locked or asleep.
	 */
	public static boolean inactive(Body body){return body.root().locked||body.root().sleeping;}
	private static double coordinate(V point,int axis){return axis==0?point.x():axis==1?point.y():point.z();}
	private static double minimum(BodyBounds bounds,int axis){return axis==0?bounds.minX():axis==1?bounds.minY():bounds.minZ();}
	private static double maximum(BodyBounds bounds,int axis){return axis==0?bounds.maxX():axis==1?bounds.maxY():bounds.maxZ();}
}
