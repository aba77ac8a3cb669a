/*
 * Keeps a clamping mode on each Gravitron in its tag, and runs a two-click flow in which the first
 * click records a source beam and face and the second aligns that source's assembly flush against
 * a face on another assembly. enabled, selected and face read this state back in a chain: face
 * needs selected, which needs enabled. After each step the affected assemblies are locked with
 * their velocities zeroed. The selection is cleared when the mode flips, when the source goes
 * stale or too far, and after a clamp. reservedByAnother and heldByAnother stop two players
 * working the same assembly.
 */
package dev.renneto;

import dev.renneto.physics.ClampAlignment;
import dev.renneto.physics.V;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/** Persistent flat-face clamping mode for the Gravitron. */
public final class GravitronClamp {
    private GravitronClamp() {}

    /**
     * True only for a Gravitron whose tag has clampMode set; method_7985 is checked before the tag
     * is read, as clearSelection also does.
     */
    public static boolean enabled(class_1799 tool) {
        return tool.method_31574(Renneto.GRAVITRON) && tool.method_7985()
                && tool.method_7969().method_10577("clampMode");
    }

    /**
     * A stale clampSource is ignored while the mode is off. A null result is what marks the next
     * click as the first step rather than the second.
     */
    public static UUID selected(class_1799 tool) {
        return enabled(tool) && tool.method_7969().method_25928("clampSource")
                ? tool.method_7969().method_25926("clampSource")
                : null;
    }

    /**
     * Rebuilds the source face from the clampFace keys that click writes: centre p, normal n,
     * tangent u, and half extents hu and hv.
     */
    public static ClampAlignment.Face face(class_1799 tool) {
        if (selected(tool) == null) return null;
        class_2487 tag = tool.method_7969().method_10562("clampFace");
        return new ClampAlignment.Face(
                BeamEntity.getV(tag, "p"),
                BeamEntity.getV(tag, "n"),
                BeamEntity.getV(tag, "u"),
                tag.method_10574("hu"),
                tag.method_10574("hv"));
    }

    /**
     * Drops all three selection keys together so that a partial selection is never read back, and
     * leaves clampMode to the caller.
     */
    private static void clearSelection(class_1799 tool) {
        if (tool.method_7985()) {
            tool.method_7969().method_10551("clampSource");
            tool.method_7969().method_10551("clampFace");
            tool.method_7969().method_10551("clampGeometry");
        }
    }

    private static void message(class_3222 player, String message) {
        player.method_7353(class_2561.method_43470(message), true);
    }

    /**
     * Any grab is released first and its whole movable assembly is locked, so toggling does not
     * leave the held body moving freely.
     */
    public static void toggle(class_3222 player) {
        class_1799 tool = player.method_6047();
        if (!tool.method_31574(Renneto.GRAVITRON) || !player.method_7294() || player.method_7325()) return;

        Renneto.Grab held = Renneto.GRABS.get(player.method_5667());
        // The grabbed beam is resolved before the release. If its id no longer maps to a
        // BeamEntity, the grab is still released but nothing is locked.
        BeamEntity seed = held != null
                && player.method_51469().method_14190(held.beam) instanceof BeamEntity beam ? beam : null;
        if (held != null) {
            Renneto.release(player.method_51469(), player.method_5667());
            if (seed != null) lock(Renneto.movableBeams(seed));
        }

        // The new mode is read from the old state; clearSelection does not touch clampMode.
        boolean mode = !enabled(tool);
        clearSelection(tool);
        tool.method_7948().method_10556("clampMode", mode);
        message(player, mode
                ? "Clamping ON • select the face to move • ½-block snap"
                : "Clamping OFF • normal Gravitron controls");
    }

    public static boolean reservedByAnother(class_3222 player, List<BeamEntity> group) {
        Set<UUID> ids = new HashSet<>();
        for (BeamEntity beam : group) ids.add(beam.method_5667());
        // Players whose tool is not in clamp mode yield a null selection, which is never a beam
        // id, so they don't match.
        return player.method_51469().method_18456().stream().anyMatch(other -> other != player
                && ids.contains(selected(other.method_6047())));
    }

    private static boolean heldByAnother(class_3222 player, List<BeamEntity> group) {
        Set<UUID> ids = new HashSet<>();
        for (BeamEntity beam : group) ids.add(beam.method_5667());
        // Also true when another player's GRABS entry holds any beam of the group; the caller's
        // own entry is excluded by its key.
        return Renneto.GRABS.entrySet().stream().anyMatch(entry ->
                !entry.getKey().equals(player.method_5667()) && ids.contains(entry.getValue().beam))
                || reservedByAnother(player, group);
    }

    private static void lock(List<BeamEntity> group) {
        for (BeamEntity part : group) {
            part.body.locked = true;
            part.body.wake();
            part.body.velocity = V.ZERO;
            part.body.angular = V.ZERO;
            part.sync();
        }
    }

    public static boolean click(class_3222 player, Renneto.Aim hit) {
        class_1799 tool = player.method_6047();
        if (!enabled(tool) || !player.method_7294() || player.method_7325()) return false;
        if (hit == null) {
            message(player, "Aim at a flat beam or wheel-bracket face • V exits clamping");
            return false;
        }

        ClampAlignment.Face picked = ClampAlignment.pick(
                hit.beam().body, hit.point(), Renneto.v(player.method_5828(1F)));
        if (picked == null) {
            message(player, "Select a flat beam or wheel-bracket face");
            return false;
        }

        UUID id = selected(tool);
        if (id == null) {
            List<BeamEntity> group = Renneto.movableBeams(hit.beam());
            if (heldByAnother(player, group)) {
                message(player, "Another player is using this assembly");
                return false;
            }
            class_2487 tag = tool.method_7948();
            class_2487 face = new class_2487();
            tag.method_25927("clampSource", hit.beam().method_5667());
            BeamEntity.putV(face, "p", picked.center());
            BeamEntity.putV(face, "n", picked.normal());
            BeamEntity.putV(face, "u", picked.tangent());
            face.method_10549("hu", picked.halfU());
            face.method_10549("hv", picked.halfV());
            tag.method_10566("clampFace", face);
            tag.method_10569("clampGeometry", hit.beam().body.cuts.hashCode());
            // The stored face centre is in the source body's frame and is turned into world space
            // later, so the whole group is locked to keep that face where it was picked.
            lock(group);
            message(player, "Source selected • aim at a target face to preview • click to clamp");
            return true;
        }

        // Second click: the selection is dropped if the source no longer resolves, was removed, or
        // its cuts hash differs from the one stored at selection.
        if (!(player.method_51469().method_14190(id) instanceof BeamEntity source) || source.method_31481()
                || source.body.cuts.hashCode() != tool.method_7969().method_10550("clampGeometry")) {
            clearSelection(tool);
            message(player, "Source beam changed or unloaded • select its face again");
            return false;
        }
        ClampAlignment.Face from = face(tool);
        // For example, a face centre at world (0,64,20) and a player at (0,64,0) are 20 apart,
        // more than 16, so the selection is cleared.
        if (source.body.world(from.center()).sub(Renneto.v(player.method_33571())).length() > 16) {
            clearSelection(tool);
            message(player, "Source is too far away • select it again");
            return false;
        }

        List<BeamEntity> moving = Renneto.movableBeams(source);
        List<BeamEntity> target = Renneto.movableBeams(hit.beam());
        if (moving.contains(hit.beam())) {
            message(player, "Select a face on a different assembly");
            return false;
        }
        if (heldByAnother(player, moving) || heldByAnother(player, target)) {
            message(player, "Another player is using this assembly");
            return false;
        }
        // A non-welded link with exactly one end in the moving group crosses its boundary. The two
        // contains results differ only in that case, and any such link refuses the clamp.
        Set<UUID> movingIds = new HashSet<>();
        for (BeamEntity beam : moving) movingIds.add(beam.method_5667());
        for (BeamEntity owner : Renneto.beams(player.method_51469())) {
            for (BeamEntity.Link link : owner.links) {
                if (!link.welded() && movingIds.contains(owner.method_5667()) != movingIds.contains(link.other())) {
                    message(player, "Remove external bolts before clamping this assembly");
                    return false;
                }
            }
        }

        // Once placeClamped has run, both groups are locked so that they stay put, and the
        // selection is cleared so the next click starts a new source.
        ClampAlignment.Plan plan = ClampAlignment.align(
                source.body, from, hit.beam().body, picked, hit.point());
        Renneto.placeClamped(source, plan);
        lock(moving);
        lock(target);
        clearSelection(tool);
        message(player, "Faces clamped flush • ½-block snap • weld now, G releases");
        return true;
    }
}
