/*
 * Keeps a per-world record of beam cuts, so that links saved before a cut can still find the right
 * piece. BeamCutter calls record once both pieces exist, and a loading BeamEntity passes its links
 * to remap, which follows the redirects from the old UUID. The map is written by method_75 and
 * rebuilt by read under the key renneto_cuts. record calls method_80 after each change.
 */
package dev.renneto;

import dev.renneto.physics.BeamGeometry;
import dev.renneto.physics.V;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2520;
import net.minecraft.class_3218;

public final class BeamCutHistory extends class_18 {
    /**
     * One cut: its position on the source, the UUIDs of the two pieces, and the offset that moves
     * a source anchor into each piece.
     */
    private record Redirect(double cut, UUID left, UUID right, double leftOffset, double rightOffset) {}
    private final Map<UUID, Redirect> redirects = new HashMap<>();

    public static BeamCutHistory get(class_3218 world){
        return world.method_17983().method_17924(BeamCutHistory::read, BeamCutHistory::new,"renneto_cuts");
    }

    public void record(UUID source, double x, BeamEntity left, BeamEntity right, double leftOffset, double rightOffset){
        redirects.put(source,new Redirect(x,left.method_5667(),right.method_5667(),leftOffset,rightOffset)); method_80();
    }

    // Follows recorded cuts to the piece that now holds the anchor; null if the anchor sat on a cut.
    public BeamEntity.Link remap(BeamEntity.Link link){
        UUID other=link.other(); V anchor=link.there(); Set<UUID> visited=new HashSet<>();
        // This loops because a piece may itself be cut later. If A was split into B and C, and C
        // into D and E, an old link to A whose anchor lands right of the first cut ends at D or E.
        // visited ends the walk if the map ever forms a cycle.
        while(redirects.containsKey(other)&&visited.add(other)){
            Redirect r=redirects.get(other); int side=BeamGeometry.side(anchor.x(),r.cut);
            if(side==0)return null;
            other=side<0?r.left:r.right;
            anchor=anchor.sub(new V(side<0?r.leftOffset:r.rightOffset,0,0));
        }
        return new BeamEntity.Link(other,link.here(),anchor,link.relative(),link.welded());
    }

    /**
     * The list is rewritten in place: links that remap returns null for are dropped, and the rest
     * keep their order.
     */
    public void remap(List<BeamEntity.Link> links){
        List<BeamEntity.Link> out=new ArrayList<>();
        for(BeamEntity.Link link:links){ BeamEntity.Link mapped=remap(link); if(mapped!=null)out.add(mapped); }
        links.clear(); links.addAll(out);
    }

    public static BeamCutHistory read(class_2487 n){
        BeamCutHistory h=new BeamCutHistory();
        for(class_2520 e:n.method_10554("redirects",10)){ class_2487 t=(class_2487)e; h.redirects.put(t.method_25926("source"),
                new Redirect(t.method_10574("cut"),t.method_25926("left"),t.method_25926("right"),t.method_10574("lo"),t.method_10574("ro"))); }
        return h;
    }

    @Override
    public class_2487 method_75(class_2487 n){
        class_2499 list=new class_2499(); redirects.forEach((id,r)->{
            class_2487 t=new class_2487(); t.method_25927("source",id); t.method_10549("cut",r.cut); t.method_25927("left",r.left);
            t.method_25927("right",r.right); t.method_10549("lo",r.leftOffset); t.method_10549("ro",r.rightOffset); list.add(t); });
        n.method_10566("redirects",list); return n;
    }
}
