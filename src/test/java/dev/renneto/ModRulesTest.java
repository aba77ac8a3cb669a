/*
 * Checks the rules the tools rest on, mostly by calling Renneto and helper methods directly rather
 * than through item use. The rules covered are BeamCutHistory remapping, the per-tick rotation
 * budget of rotateHeld, link placement, clamp refusals, WeldingLight's block swaps, clamping of
 * loaded NBT and PlayerCollision.clip. The asserted numbers trace each rule's arithmetic.
 */
package dev.renneto;

import static dev.renneto.Play.beam;
import static dev.renneto.Play.beamAlongZ;
import static dev.renneto.Play.look;
import static dev.renneto.Play.world;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.renneto.physics.BeamGeometry;
import dev.renneto.physics.Body;
import dev.renneto.physics.Q;
import dev.renneto.physics.V;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.Launcher;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;

import org.junit.jupiter.api.Test;

/** The rules the mod's jobs rest on, through the stand-in host. */
class ModRulesTest {
    private final Launcher.Game g = Play.game();

    /**
     * Never added to the world; only its UUID and its save and load are used.
     */
    private BeamEntity unspawned() { return new BeamEntity(Renneto.BEAM, world(g)); }

    @Test
    void cutHistoryFollowsChainsAndDropsLinksOnACut() {
        var history = new BeamCutHistory();
        BeamEntity source = unspawned(), left = unspawned(), right = unspawned(), rightLeft = unspawned(), rightRight = unspawned();
        // Records a cut of source at x 0 into left and right, with offsets -1.02 and 1.02.
        history.record(source.method_5667(), 0, left, right, -1.02, 1.02);
        history.record(right.method_5667(), 0.5, rightLeft, rightRight, -0.27, 0.77);
        var far = history.remap(new BeamEntity.Link(source.method_5667(), V.ZERO, new V(1.9, 0, 0), Q.IDENTITY, true));
        assertEquals(rightRight.method_5667(), far.other());
        // x 1.9 is past the cut at 0, so it moves to right at 1.9 - 1.02 = 0.88. That is past
        // right's cut at 0.5, so it lands on rightRight at 0.88 - 0.77 = 0.11.
        assertEquals(1.9 - 1.02 - 0.77, far.there().x(), 1e-12);
        List<BeamEntity.Link> links = new ArrayList<>(List.of(new BeamEntity.Link(source.method_5667(), V.ZERO, new V(0.01, 0, 0), Q.IDENTITY, true), far));
        history.remap(links);
        // far already points at rightRight, which has no record, so it stays; the link at 0.01,
        // right beside the cut, is removed from the list.
        assertEquals(1, links.size());
        history.record(left.method_5667(), 0, rightLeft, rightLeft, 0, 0);
        history.record(rightLeft.method_5667(), 0, left, left, 0, 0);
        // left and rightLeft are recorded as cut into each other, yet the remap still ends, here
        // on left.
        assertEquals(left.method_5667(), history.remap(new BeamEntity.Link(left.method_5667(), V.ZERO, new V(1, 0, 0), Q.IDENTITY, true)).other());
    }

    @Test
    void rotationBudgetResetsEachTickAndRefusesBadInput() {
        var grab = Play.grab(g, beam(g, new V(0.5, 0.25, 3), 2));
        Q start = grab.rotation;
        Renneto.rotateHeld(g.player(), grab.token, Q.axis(new V(0, 1, 0), 1.2));
        // A quaternion of length 2 is not a unit rotation and changes nothing.
        Renneto.rotateHeld(g.player(), grab.token, new Q(0, 0, 0, 2));
        assertEquals(1.2, grab.rotation.angleTo(start), 1e-9);
        g.tick(1);
        Renneto.rotateHeld(g.player(), grab.token, Q.axis(new V(0, 1, 0), 1.2));
        // After one tick the budget is back, so a second 1.2 brings the total to 2.4.
        assertEquals(2.4, grab.rotation.angleTo(start), 1e-9);
        g.player().setStackInHand(class_1268.field_5808, new class_1799(Renneto.WELDER));
        g.tick(1);
        Renneto.rotateHeld(g.player(), grab.token, Q.axis(new V(0, 1, 0), 0.2));
        assertEquals(2.4, grab.rotation.angleTo(start), 1e-9);
        // Swapping the held item ends the grab on the next tick, and later requests with its token
        // do nothing.
        assertTrue(Renneto.GRABS.isEmpty());
    }

    @Test
    void linkingRules() {
        BeamEntity a = beam(g, new V(0.5, 0.25, 3), 2), b = beam(g, new V(0.5, 0.25, 3.5), 2);
        var hit = new Renneto.Aim(a, new V(0.5, 0.5, 3.24), 2);
        // Connecting with the flag false succeeds at the seam point. A second one 0.1 along x is
        // refused, while the flag-true connect at the first point is added, giving two links.
        assertTrue(Renneto.connect(hit, b, false));
        assertFalse(Renneto.connect(new Renneto.Aim(a, new V(0.6, 0.5, 3.24), 2), b, false));
        assertTrue(Renneto.connect(hit, b, true));
        assertEquals(2, a.links.size());
        BeamEntity wheel = beam(g, Body.wheel(new V(5, 1, 5)));
        // Connecting from a point on a wheel body is refused.
        assertFalse(Renneto.connect(new Renneto.Aim(wheel, new V(5, 2, 5), 2), b, true));
        assertEquals(b, Renneto.partner(g.player(), hit));
        // weldedBeams returns the welded group, both beams here, ordered by UUID string.
        assertEquals(List.of(a, b).stream().sorted(java.util.Comparator.comparing(x -> x.method_5667().toString())).toList(), Renneto.weldedBeams(b));
    }

    @Test
    void clampRefusals() {
        BeamEntity source = beamAlongZ(g, new V(-2, 0.25, 3), 2), target = beam(g, new V(2, 0.25, 3), 4);
        BeamEntity outside = beamAlongZ(g, new V(-2, 0.25, 5), 2);
        V end = new V(-2, 0.25, 4);
        // Adds an unwelded link at z 4, the end the two beams share, given in each body's frame,
        // so source's assembly reaches outside.
        source.links.add(new BeamEntity.Link(outside.method_5667(), source.body.local(end), outside.body.local(end), Q.IDENTITY, false));
        g.tick(1);
        var player = Play.hold(g, Renneto.GRAVITRON);
        GravitronClamp.toggle(player);
        look(player, new V(-2, 0.5, 3));
        player.useItem(class_1268.field_5808);
        var other = g.server().addPlayer(-5, 0, 0.5);
        other.setStackInHand(class_1268.field_5808, new class_1799(Renneto.GRAVITRON));
        look(other, new V(-2, 0.5, 3));
        other.useItem(class_1268.field_5808);
        // While the first player has source selected, a second Gravitron cannot take it.
        assertEquals("Another player is holding this assembly", other.lastMessage());
        look(player, new V(2.3, 0.5, 3.1));
        player.useItem(class_1268.field_5808);
        // The outside link blocks clamping even when the target face is valid.
        assertEquals("Remove external bolts before clamping this assembly", player.lastMessage());
        source.links.clear();
        source.body.cuts.add(new BeamGeometry.Cut(0.5, 0, 0.1));
        player.useItem(class_1268.field_5808);
        // A cut added after selection makes the stored selection stale; the selection is dropped
        // and target stays unlocked.
        assertEquals("Source beam changed or unloaded • select its face again", player.lastMessage());
        assertNull(GravitronClamp.selected(player.method_6047()));
        assertFalse(target.body.locked);
    }

    @Test
    void weldingLightKeepsWhatItReplaced() {
        var world = world(g);
        class_2338 solid = new class_2338(3, 0, 3), lamp = new class_2338(3, 1, 3);
        world.method_8652(solid, class_2246.field_10085.method_9564(), 2);
        // Flashing inside a solid block puts the light in the block above.
        assertEquals(lamp, WeldingLight.flash(world, new V(3.5, 0.5, 3.5)));
        g.tick(2);
        WeldingLight.flash(world, new V(3.5, 0.5, 3.5));
        g.tick(2);
        // The second flash restarts the timer: four ticks after the first flash the light is still
        // there, and one tick later it is gone.
        assertTrue(world.method_8320(lamp).method_27852(class_2246.field_31037));
        g.tick(1);
        assertTrue(world.method_8320(lamp).method_26215());
        WeldingLight.flash(world, new V(3.5, 1.5, 3.5));
        world.method_8652(lamp, class_2246.field_10458.method_9564(), 2);
        g.tick(4);
        // A block placed over the light while it shines stays after the light would have expired.
        assertTrue(world.method_8320(lamp).method_27852(class_2246.field_10458));
    }

    @Test
    void savedStateIsSanitized() {
        var nbt = unspawned().method_5647(new class_2487());
        nbt.method_10549("length", 20);
        var cuts = new class_2499();
        // Each row is x, face and depth: an over-deep cut, one beyond the length, one with face 5
        // and one with NaN depth.
        for (double[] c : new double[][]{{1, 0, 0.7}, {9, 0, 0.1}, {0, 5, 0.1}, {0, 1, Double.NaN}}) {
            var t = new class_2487();
            t.method_10549("x", c[0]);
            t.method_10569("face", (int) c[1]);
            t.method_10549("depth", c[2]);
            cuts.add(t);
        }
        nbt.method_10566("cuts", cuts);
        var loaded = unspawned();
        loaded.method_5651(nbt);
        // A saved length of 20 loads as 8, and only the first cut survives, with its depth reduced
        // to 0.4999.
        assertEquals(8, loaded.body.length);
        assertEquals(List.of(new BeamGeometry.Cut(1, 0, 0.4999)), loaded.body.cuts);
        var stack = new class_1799(Renneto.STEEL);
        stack.method_7948().method_10549("BeamLength", Double.NaN);
        stack.method_7969().method_10566("BeamCuts", cuts);
        Body body = ((BeamItem) Renneto.STEEL).geometry(stack);
        // A NaN length on the item falls back to 4, and the cuts are filtered the same way as on
        // the entity.
        assertEquals(4, body.length);
        assertEquals(List.of(new BeamGeometry.Cut(1, 0, 0.4999)), body.cuts);
        List<class_2561> lines = new ArrayList<>();
        Renneto.STEEL.method_7851(stack, world(g), lines, null);
        assertEquals("Length: 4.00 blocks", lines.get(0).toString());
        // A 1.5-long body is stacked as the offcut item rather than as a full beam.
        assertEquals(Renneto.OFFCUT, BeamItem.stack(new Body(V.ZERO, 1.5)).method_7909());
    }

    /** What the Entity mixin hands to: a walk stops at a tall beam and steps up onto a low one. */
    @Test
    void playerMovementClipsAgainstBeams() {
        var player = g.player();
        beamAlongZ(g, new V(1.5, 1, 0.5), 2).body.locked = true;
        var stopped = PlayerCollision.clip(player, new class_243(0.5, 0, 0));
        // The 0.5 x move stops at 0.45 against the raised, locked beam.
        assertEquals(0.45, stopped.field_1352, 1e-4);
        Renneto.beams(world(g)).get(0).method_31472();
        beamAlongZ(g, new V(1.5, 0.25, 0.5), 2);
        var stepped = PlayerCollision.clip(player, new class_243(0.5, -0.08, 0));
        assertEquals(0.5, stepped.field_1352, 1e-6);
        // Against the low beam the move keeps its full 0.5 x, and y rises to 0.5, on top of the
        // beam.
        assertEquals(0.5, stepped.field_1351, 1e-4);
        player.field_5960 = true;
        // With field_5960 set on the player, the same move gets no step up.
        assertEquals(0, PlayerCollision.clip(player, new class_243(0.5, 0, 0)).field_1351);
    }
}
