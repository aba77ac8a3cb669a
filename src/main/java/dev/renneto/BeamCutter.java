/*
 * Splits one beam entity into two new pieces at a position along its length and rewires every link
 * in the world that touched it. Players grabbing any beam in the source's movable group are
 * released first. The source's own links move to whichever piece holds their near anchor, and
 * other beams' links to the source are retargeted by their far anchor. Nothing outside the new
 * pieces changes until both pieces spawn. Then the cut is recorded in BeamCutHistory, the
 * rewritten link lists are applied, the group is woken and the source is removed.
 */
package dev.renneto;

import dev.renneto.physics.BeamGeometry;
import dev.renneto.physics.V;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_3218;

public final class BeamCutter {
    public record Split(BeamEntity left, BeamEntity right){}

    public static Split split(BeamEntity source, double x){
        if(source.method_31481()||!BeamGeometry.canCut(source.body,x)) return null;
        class_3218 world=(class_3218)source.method_37908(); List<BeamEntity> all=Renneto.beams(world);
        Set<UUID> group=new HashSet<>(); for(BeamEntity b:Renneto.movableBeams(source))group.add(b.method_5667());
        for(UUID player:new ArrayList<>(Renneto.GRABS.keySet())) if(group.contains(Renneto.GRABS.get(player).beam))Renneto.release(world,player);
        BeamGeometry.Pieces pieces=BeamGeometry.split(source.body,x);
        BeamEntity left=new BeamEntity(Renneto.BEAM,world), right=new BeamEntity(Renneto.BEAM,world);
        left.body=pieces.left(); right.body=pieces.right(); Map<BeamEntity,List<BeamEntity.Link>> changes=new LinkedHashMap<>();
        for(BeamEntity owner:all){
            // changed starts true only for the source. Another beam counts as changed once any of
            // its links points at the source, even if that link is then dropped for lying on the
            // cut.
            List<BeamEntity.Link> rewritten=new ArrayList<>(); boolean changed=owner==source;
            for(BeamEntity.Link link:owner.links){
                BeamEntity targetOwner=owner; V here=link.here(); V there=link.there(); UUID other=link.other();
                // A link whose anchor lies on the cut (side 0) is skipped, so it reaches neither
                // piece.
                if(owner==source){int side=BeamGeometry.side(here.x(),x); if(side==0)continue; targetOwner=side<0?left:right;
                    here=here.sub(new V(side<0?pieces.leftOffset():pieces.rightOffset(),0,0));}
                if(other.equals(source.method_5667())){changed=true; int side=BeamGeometry.side(there.x(),x); if(side==0)continue;
                    other=(side<0?left:right).method_5667(); there=there.sub(new V(side<0?pieces.leftOffset():pieces.rightOffset(),0,0));}
                BeamEntity.Link mapped=new BeamEntity.Link(other,here,there,link.relative(),link.welded());
                if(owner==source)targetOwner.links.add(mapped); else rewritten.add(mapped);
            }
            // LinkedHashMap keeps the scan order. The lists are held back so that a failed spawn
            // below leaves other beams untouched.
            if(changed&&owner!=source)changes.put(owner,rewritten);
        }
        // If the right piece fails to spawn, the already spawned left piece is removed again.
        left.sync(); right.sync(); if(!world.method_8649(left))return null; if(!world.method_8649(right)){left.method_31472();return null;}
        BeamCutHistory.get(world).record(source.method_5667(),x,left,right,pieces.leftOffset(),pieces.rightOffset());
        for(var entry:changes.entrySet()){entry.getKey().links.clear();entry.getKey().links.addAll(entry.getValue());entry.getKey().body.wake();entry.getKey().sync();}
        for(BeamEntity b:all)if(group.contains(b.method_5667()))b.body.wake(); source.method_31472(); return new Split(left,right);
    }
}
