/*
 * Registers the mod's particles, sounds, network channels, beam entity type and items, then on
 * initialization hooks a per-world tick, a shutdown cleanup and two client packet receivers. A
 * player holding the Gravitron grabs the beam found by ray-casting, and the grab is kept in the
 * shared GRABS map keyed by player UUID; control and rotate packets edit that grab's target
 * rotation and distance. Each world tick builds solver joints from beam links and hinges from
 * flange–wheel bearing pairs, moves every held assembly rigidly toward the player's aim unless
 * terrain, players or other beams block it, then steps the solver, shares one visual frame per
 * rigid aggregate and carries riders. Assemblies are recomputed on demand as the transitive
 * closure of welded links, plus bearing partners when moving.
 */
package dev.renneto;

import dev.renneto.physics.BeamGeometry;
import dev.renneto.physics.Body;
import dev.renneto.physics.BodyBounds;
import dev.renneto.physics.ClampAlignment;
import dev.renneto.physics.Collision;
import dev.renneto.physics.GrabRotation;
import dev.renneto.physics.HeldMotion;
import dev.renneto.physics.Q;
import dev.renneto.physics.RigidMove;
import dev.renneto.physics.Solver;
import dev.renneto.physics.V;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricEntityTypeBuilder;
import net.fabricmc.fabric.api.particle.v1.FabricParticleTypes;
import net.fabricmc.fabric.api.resource.conditions.v1.ResourceConditions;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2400;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_265;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_4048;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

/** Common entry point. */
public class Renneto implements ModInitializer {
    /** Whether bolt crafting is enabled. */
    public static final boolean BOLTING_ENABLED = false;

    /**
     * Returns the fixed string "welder", the same path the WELDER item is registered under below.
     */
    public static String removalTool() {
        return "welder";
    }

    /**
     * Particle types are registered under the renneto namespace through the particle overload of
     * register.
     */
    public static final class_2400 WELDING_ARC = register("welding_arc", FabricParticleTypes.simple(true));
    public static final class_2400 GRINDER_SPARK = register("grinder_spark", FabricParticleTypes.simple(true));
    /** Client-to-server channel for Gravitron control actions. */
    public static final class_2960 CONTROL = new class_2960("renneto", "control");
    public static final class_2960 GRINDER_CONTACT = new class_2960("renneto", "grinder_contact");
    /**
     * Each sound event is created with the same identifier it is registered under.
     */
    public static final class_3414 GRINDER_START = sound("grinder_start");
    public static final class_3414 GRINDER_MOTOR = sound("grinder_motor");
    public static final class_3414 GRINDER_CUT = sound("grinder_cut");
    public static final class_3414 GRINDER_STOP = sound("grinder_stop");
    /** Client-to-server channel for rotation deltas of the held assembly. */
    public static final class_2960 ROTATE = new class_2960("renneto", "rotate");
    /** Server-to-client confirmation of the active grab token. */
    public static final class_2960 GRAB_STATE = new class_2960("renneto", "grab_state");
    /**
     * Beam entities are tracked within 96 blocks and use tracked update rate 1, the most frequent
     * setting, so clients see solver motion every tick.
     */
    public static final class_1299<BeamEntity> BEAM = class_2378.method_10230(class_7923.field_41177, new class_2960("renneto", "beam"),
            FabricEntityTypeBuilder.create(class_1311.field_17715, BeamEntity::new).dimensions(class_4048.method_18385(.5f, .5f)).trackRangeBlocks(96).trackedUpdateRate(1).build());
    /**
     * Items register during static initialization of this class, so every field below is in the
     * registry before onInitialize builds the item group that refers to them.
     */
    public static final class_1792 SHORT = register("short_beam", new BeamItem(2));
    public static final class_1792 STEEL = register("steel_beam", new BeamItem(4));
    public static final class_1792 LONG = register("long_beam", new BeamItem(8));
    public static final class_1792 OFFCUT = register("beam_offcut", new BeamItem(1));
    public static final class_1792 GRINDER = register("angle_grinder", new ToolItem(ToolItem.Kind.GRINDER));
    public static final class_1792 WHEEL = register("wheel", new WheelKit());
    public static final class_1792 GRAVITRON = register("gravitron", new ToolItem(ToolItem.Kind.GRAVITRON));
    public static final class_1792 DRILL = register("drill", new ToolItem(ToolItem.Kind.DRILL));
    public static final class_1792 WELDER = register("welder", new ToolItem(ToolItem.Kind.WELDER));
    public static final class_1792 BOLT = register("bolt", new class_1792(new class_1792.class_1793()));

    /** A player's held assembly: target pose, tracked motion and per-tick rotation budget. */
    public static class Grab {
        /**
         * A new random token per Grab; clients learn it from GRAB_STATE and must echo it in ROTATE
         * packets, so deltas aimed at an earlier grab are dropped.
         */
        public final UUID token = UUID.randomUUID();
        /**
         * Starts at Long.MIN_VALUE so the first rotateHeld call always sees a new tick and resets
         * the budget.
         */
        public long rotationTick = Long.MIN_VALUE;
        /**
         * Sum of rotation angles applied during rotationTick, capped at a quarter turn by
         * rotateHeld.
         */
        public double rotatedThisTick;
        /**
         * UUID of the pivot beam; the movable group is rebuilt from it every tick, and other grabs
         * are refused when it lies in their group.
         */
        public UUID beam;
        /**
         * Grab point in the pivot's local frame; tick positions the pivot so this point lands on
         * the target.
         */
        public V local;
        public Q rotation;
        /**
         * Starts at the aim distance, which can be anywhere up to 8; the 1.5 to 7 clamps apply
         * only when actions 7 or 8 adjust it.
         */
        public double distance;
        /**
         * release finds the owning world through this, and rotateHeld ignores packets once the
         * player is in another dimension.
         */
        public final class_5321<class_1937> dimension;
        public final HeldMotion motion;
        /**
         * World time of the last motion sample; release checks whether it is at most 2 ticks old.
         */
        public long sampledAt;
        /**
         * Starts from the pivot's current rotation and pose sample, so the first held tick keeps
         * the assembly's orientation.
         */
        public Grab(BeamEntity seed, V point, double distance) {
            this.beam = seed.method_5667(); this.local = seed.body.local(point);
            this.rotation = seed.body.rotation; this.distance = distance;
            this.dimension = seed.method_37908().method_27983();
            this.motion = new HeldMotion(seed.body.position, seed.body.rotation);
            this.sampledAt = seed.method_37908().method_8510();
        }
    }

    /**
     * The beam hit by the view ray, the world-space hit point and its distance from the eye.
     */
    public record Aim(BeamEntity beam, V point, double distance) {}
    /**
     * Shared across all worlds; packet receivers defer to server.execute, so the map is touched
     * from the server thread.
     */
    public static final Map<UUID, Grab> GRABS = new HashMap<>();

    private static class_1792 register(String name, class_1792 item) { return class_2378.method_10230(class_7923.field_41178, new class_2960("renneto", name), item); }

    /**
     * Copies the three components of the argument in order into a V.
     */
    public static V v(class_243 p) { return new V(p.field_1352, p.field_1351, p.field_1350); }
    private static class_3414 sound(String name) { var id = new class_2960("renneto", name); return class_2378.method_10230(class_7923.field_41172, id, class_3414.method_47908(id)); }
    private static class_2400 register(String name, class_2400 type) {
        return class_2378.method_10230(class_7923.field_41180, new class_2960("renneto", name), type);
    }

    /**
     * Scans every entity of the world and keeps beams that fail the method_31481 check; this is
     * linear in the entity count and runs several times per tick.
     */
    public static List<BeamEntity> beams(class_3218 world) {
        List<BeamEntity> out = new ArrayList<>();
        for (var entity : world.method_27909()) if (entity instanceof BeamEntity b && !b.method_31481()) out.add(b);
        return out;
    }

    /** Transitively selects beams joined by weld links. */
    public static List<BeamEntity> weldedBeams(BeamEntity seed) { return connectedBeams(seed, false); }

    /** Selection moved by the Gravitron: welded beams plus bearing partners. */
    public static List<BeamEntity> movableBeams(BeamEntity seed) { return connectedBeams(seed, true); }

    /**
     * Grows a set of UUIDs from the seed until a full pass adds nothing, so a link counts in both
     * directions no matter which beam stores it. Example: A stores a weld to B, B stores a weld to
     * C, seed C. Pass one adds B through B's link; pass two adds A through A's link; pass three
     * changes nothing and stops. Links that are not welded never join beams.
     */
    private static List<BeamEntity> connectedBeams(BeamEntity seed, boolean includeBearings) {
        var all = beams((class_3218) seed.method_37908());
        Set<UUID> ids = new HashSet<>();
        ids.add(seed.method_5667());
        for (boolean changed = true; changed;) {
            changed = false;
            for (var beam : all) {
                for (var l : beam.links) {
                    if (l.welded() && (ids.contains(beam.method_5667()) || ids.contains(l.other()))) {
                        changed |= ids.add(beam.method_5667()); changed |= ids.add(l.other());
                    }
                }
                // Bearing partners join symmetrically as well, but only when includeBearings is
                // set.
                if (includeBearings && beam.bearingPartner != null
                        && (ids.contains(beam.method_5667()) || ids.contains(beam.bearingPartner))) {
                    changed |= ids.add(beam.method_5667()); changed |= ids.add(beam.bearingPartner);
                }
            }
        }
        // Sorting by UUID string gives a stable order, so pivot choice and move order do not vary
        // between calls.
        return all.stream().filter(b -> ids.contains(b.method_5667())).sorted(Comparator.comparing(b -> b.method_5667().toString())).toList();
    }

    /**
     * Starts holding the aimed assembly: refuses when any existing grab's pivot, including the
     * caller's own, lies in the group or the clamp reserves it for another player.
     */
    public static boolean grab(class_3222 player, Aim hit) {
        var group = movableBeams(hit.beam());
        Set<UUID> ids = new HashSet<>(); for (var b : group) ids.add(b.method_5667());
        if (GRABS.values().stream().anyMatch(g -> ids.contains(g.beam)) || GravitronClamp.reservedByAnother(player, group))
            return false;
        // The pivot is the first non-wheel beam in UUID order, falling back to the first wheel
        // when the group holds only wheels.
        var pivot = group.stream().filter(b -> b.body.kind != Body.Kind.WHEEL).findFirst().orElse(group.get(0));
        for (var b : group) {
            // Unlocks the group and stops its linear motion; wheels keep their angular velocity so
            // their spin survives the grab.
            b.body.locked = false; b.body.velocity = V.ZERO;
            if (b.body.kind != Body.Kind.WHEEL) b.body.angular = V.ZERO;
        }
        // The grab point is converted into the pivot's frame, which may be a different beam from
        // the one that was hit.
        var grab = new Grab(pivot, hit.point(), hit.distance());
        GRABS.put(player.method_5667(), grab);
        sendGrabState(player, grab);
        return true;
    }

    /**
     * Skips clients that cannot receive the channel; the payload is a boolean followed by the
     * token when a grab exists, and null signals that no grab is active.
     */
    private static void sendGrabState(class_3222 player, Grab grab) {
        if (!ServerPlayNetworking.canSend(player, GRAB_STATE)) return;
        var out = PacketByteBufs.create();
        out.writeBoolean(grab != null);
        if (grab != null) out.method_10797(grab.token);
        ServerPlayNetworking.send(player, GRAB_STATE, out);
    }

    /**
     * Removing first makes a second release return false. The owning world is looked up by the
     * grab's dimension because the end-of-tick sweep may call this from another world's tick.
     */
    public static boolean release(class_3218 world, UUID player) {
        var g = GRABS.remove(player); if (g == null) return false;
        var sender = world.method_8503().method_3760().method_14602(player);
        if (sender != null) sendGrabState(sender, null);
        var origin = world.method_8503().method_3847(g.dimension);
        if (origin != null && origin.method_14190(g.beam) instanceof BeamEntity seed) {
            var released = movableBeams(seed);
            // The release flag is true when the last sample is recent: sampled at 100, a release
            // at 102 passes true, one at 103 passes false.
            g.motion.release(released.stream().map(b -> b.body).toList(), origin.method_8510() - g.sampledAt <= 2);
            for (var b : released) b.sync();
        }
        return true;
    }

    /**
     * Casts up to 8 blocks, shortening the limit to the block hit distance; each beam's ray test
     * gets the current limit, which shrinks on every hit. Example: block at 5 gives a limit of 5,
     * a beam at 6 misses, and a beam at 3 becomes best with the limit now 3.
     */
    public static Aim aim(class_3222 p) {
        V eye = v(p.method_33571()), dir = v(p.method_5828(1));
        double max = 8; var hit = p.method_5745(8, 1, false);
        // Any block hit type other than field_1333 replaces the limit with the eye-to-hit
        // distance.
        if (hit.method_17783() != class_239.class_240.field_1333) max = hit.method_17784().method_1022(p.method_33571());
        Aim best = null;
        var box = p.method_5829().method_1014(13);
        for (var beam : p.method_51469().method_18023(BEAM, box, b -> true)) {
            double d = beam.body.ray(eye, dir, max); if (d >= 0) { max = d; best = new Aim(beam, eye.add(dir.mul(d)), d); }
        } return best;
    }

    /** Nearest non-wheel beam touching the aimed point. */
    public static BeamEntity partner(class_3222 player, Aim hit) {
        // Candidates come from the hit beam's box grown by 0.2, excluding the hit beam and wheels;
        // the nearest whose surface lies within 0.13 of the hit point wins.
        return player.method_51469().method_18023(BEAM, hit.beam.method_5829().method_1014(.2),
                b -> b != hit.beam && b.body.kind != Body.Kind.WHEEL).stream()
                .filter(b -> b.body.distance(hit.point) < .13)
                .min(Comparator.comparingDouble(b -> b.body.distance(hit.point))).orElse(null);
    }

    /** Direct touch has priority; otherwise the nearest beam just behind the hit point along the view ray. */
    public static BeamEntity drillPartner(class_3222 player, Aim hit) {
        var direct = partner(player, hit);
        if (direct != null) return direct;
        // The ray restarts 0.01 past the hit point and searches 0.85 further; a candidate counts
        // only if where the ray meets it is within 0.13 of the hit beam. Wheels are not filtered
        // in this fallback.
        V dir = v(player.method_5828(1)), start = hit.point.add(dir.mul(.01));
        BeamEntity best = null; double max = .85;
        for (var other : player.method_51469().method_18023(BEAM, hit.beam.method_5829().method_1014(.9), b -> b != hit.beam)) {
            double d = other.body.ray(start, dir, max);
            if (d >= 0 && hit.beam.body.distance(start.add(dir.mul(d))) < .13) { best = other; max = d; }
        }
        return best;
    }

    /** Links the aimed beam to another at the hit point; a bolt next to an existing link to the same beam is rejected. */
    public static boolean connect(Aim hit, BeamEntity other, boolean weld) {
        // Wheels never take links.
        if (hit.beam.body.kind == Body.Kind.WHEEL || other.body.kind == Body.Kind.WHEEL) return false;
        V here = hit.beam.body.local(hit.point);
        // Only bolts are checked: a link stored on this beam to the same other beam with its
        // anchor closer than 0.16 rejects the new one, so anchors 0.1 apart fail. Welds always
        // pass, and links stored on the other beam are not consulted.
        var duplicate = !weld && hit.beam.links.stream().anyMatch(l -> l.other().equals(other.method_5667()) && l.here().sub(here).length() < .16);
        if (duplicate) return false;
        // The link stores both local anchors and the relative rotation at connection time, and is
        // kept only on the aimed beam.
        hit.beam.links.add(new BeamEntity.Link(other.method_5667(), here, other.body.local(hit.point),
                hit.beam.body.rotation.inverse().mul(other.body.rotation), weld)); hit.beam.sync();
        return true;
    }

    /**
     * Registers the bolting resource condition, which always reports BOLTING_ENABLED, and a
     * workshop group listing seven items. Renneto::tick is registered before WeldingLight::tick
     * for the end-of-tick event.
     */
    @Override public void onInitialize() {
        ResourceConditions.register(new class_2960("renneto", "bolting_enabled"), v -> BOLTING_ENABLED);
        class_2378.method_10230(class_7923.field_44687, new class_2960("renneto", "workshop"), FabricItemGroup.builder()
                .method_47321(class_2561.method_43470("Renneto Workshop")).method_47320(() -> new class_1799(GRAVITRON)).method_47317((c, entries) -> {
                    for (var item : List.of(SHORT, STEEL, LONG, GRAVITRON, WELDER, GRINDER, WHEEL)) {
                            entries.method_45421(item);
                    }
                }).method_47324());
        ServerTickEvents.END_WORLD_TICK.register(Renneto::tick);
        ServerTickEvents.END_WORLD_TICK.register(WeldingLight::tick);
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            for (class_3218 world : server.method_3738()) WeldingLight.clear(world);
            GrinderContact.clear();
        });
        // The action is read inside the receiver and only the decoded value is handed to
        // server.execute, so the buffer is not used after the handler returns.
        ServerPlayNetworking.registerGlobalReceiver(CONTROL, (server, player, handler, buf, sender) -> {
            int action = buf.method_10816(); server.execute(() -> control(player, action));
        });
        ServerPlayNetworking.registerGlobalReceiver(ROTATE, (server, player, handler, buf, sender) -> {
            // Reads the token and then four doubles, which must match the order the client writes
            // them.
            var token = buf.method_10790();
            var rotation = new Q(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble());
            server.execute(() -> rotateHeld(player, token, rotation));
        });
    }

    /**
     * Applies a client rotation delta to the held assembly. The delta is checked against the grab token, the held
     * tool and the dimension, and the total applied rotation is capped at a quarter turn per tick.
     */
    public static void rotateHeld(class_3222 player, UUID token, Q delta) {
        // Drops the packet unless the token matches the current grab, the player passes the state
        // checks, holds the Gravitron, is in the grab's dimension and the delta passes
        // GrabRotation.valid.
        var grab = GRABS.get(player.method_5667());
        if (grab == null || !grab.token.equals(token) || !player.method_5805() || player.method_7325()
                || !player.method_6047().method_31574(GRAVITRON) || !grab.dimension.equals(player.method_37908().method_27983())
                || !GrabRotation.valid(delta)) return;
        long now = player.method_37908().method_8510();
        // The budget resets whenever world time moves on.
        if (grab.rotationTick != now) { grab.rotationTick = now; grab.rotatedThisTick = 0; }
        // Example: two packets in one tick, the first applying 60 degrees; the second gets at most
        // about 0.524 radians, the remaining 30 degrees.
        double allowed = Math.max(0, Math.PI / 2 - grab.rotatedThisTick);
        if (allowed < 1e-08) return; // this tick's rotation budget is used up
        var applied = GrabRotation.limit(delta.unit(), allowed);
        // The budget grows by the angle actually applied, not the angle requested.
        grab.rotatedThisTick += Q.IDENTITY.angleTo(applied);
        // The limited delta is composed in front of the stored rotation and normalized with
        // unit().
        grab.rotation = applied.mul(grab.rotation).unit();
    }

    /**
     * Handles discrete Gravitron actions: 9 toggles the clamp, 0 locks or unlocks, 1 to 6 rotate
     * and 7 or 8 change reach. The player must hold the Gravitron in the main hand and pass the
     * method_7325 check.
     */
    private static void control(class_3222 player, int action) {
        class_1799 item = player.method_6047();
        if (!item.method_31574(GRAVITRON) || player.method_7325()) return;
        // The clamp toggle is the only action that works without a grab.
        if (action == 9) {
            GravitronClamp.toggle(player);
            return;
        }
        Grab g = GRABS.get(player.method_5667());
        if (action == 0) {
            // Uses the held pivot when it exists in the player's current world, otherwise the
            // aimed beam.
            BeamEntity b = g == null ? null : player.method_51469().method_14190(g.beam) instanceof BeamEntity e ? e : null;
            if (b == null) { Aim hit = aim(player); if (hit == null) return; b = hit.beam(); }
            var group = movableBeams(b); Set<UUID> ids = new HashSet<>();
            for (var beamPart : group) ids.add(beamPart.method_5667());
            // Unlike grab, only other players' grabs block this; the caller's own grab does not.
            if (GRABS.entrySet().stream().anyMatch(x -> !x.getKey().equals(player.method_5667()) && ids.contains(x.getValue().beam))) return;
            // Locking applies to the whole connected assembly, not just the aimed beam.
            boolean lock = g != null || group.stream().noneMatch(beamPart -> beamPart.body.locked);
            // Holding always locks; otherwise the group locks only when none of it is locked.
            // Example: three beams with one locked give lock false, so all three are unlocked.
            for (var beamPart : group) { beamPart.body.locked = lock; beamPart.body.velocity = V.ZERO; beamPart.body.angular = V.ZERO; beamPart.sync(); }
            // Any grab ends here, whether or not it was used.
            GRABS.remove(player.method_5667()); sendGrabState(player, null);
            player.method_7353(class_2561.method_43470(lock ? "Assembly locked in place" : "Assembly released to physics"), true);
            return;
        }
        if (g == null) return;
        if (action >= 1 && action <= 6) {
            // Actions 1 and 2 turn about (0,1,0), 3 and 4 about (1,0,0), 5 and 6 about (0,0,1);
            // odd steps +15 degrees, even −15, so action 4 gives −15 about (1,0,0). These steps
            // skip rotateHeld's token check and budget.
            V axis = action <= 2 ? new V(0, 1, 0) : action <= 4 ? new V(1, 0, 0) : new V(0, 0, 1);
            g.rotation = Q.axis(axis, Math.toRadians(action % 2 == 1 ? 15 : -15)).mul(g.rotation).unit();
        }
        // Reach moves in 0.25 steps, so 6.9 plus a step is clamped to 7.
        if (action == 7) g.distance = Math.min(7, g.distance + .25);
        if (action == 8) g.distance = Math.max(1.5, g.distance - .25);
    }

    /**
     * Runs once per world per tick: builds solver input from every loaded beam, moves held
     * assemblies, steps the solver, then syncs and carries riders.
     */
    private static void tick(class_3218 world) {
        var entities = beams(world); List<Body> bodies = new ArrayList<>(); List<Solver.Joint> joints = new ArrayList<>();
        Map<UUID, BeamEntity> map = new HashMap<>();
        for (var b : entities) { bodies.add(b.body); map.put(b.method_5667(), b); }
        for (var a : entities) for (var l : a.links) {
            // Each stored link gives one joint; links whose other beam is not loaded in this world
            // are skipped.
            var b = map.get(l.other()); if (b != null) joints.add(new Solver.Joint(a.body, b.body, l.here(), l.there(), l.relative(), l.welded()));
        }
        List<Solver.Hinge> hinges = new ArrayList<>();
        // A hinge exists only when a flange's bearing partner is a loaded wheel.
        for (var mount : entities) if (mount.body.kind == Body.Kind.FLANGE && mount.bearingPartner != null) {
            var wheel = map.get(mount.bearingPartner);
            if (wheel != null && wheel.body.kind == Body.Kind.WHEEL) hinges.add(new Solver.Hinge(mount.body, wheel.body));
        }
        // Riders are found before anything moves so they can be excluded from blocking and carried
        // afterward.
        var riders = PlayerCollision.riders(world, entities);
        Set<UUID> held = new HashSet<>();
        // Only players in this world are processed; grabs of players elsewhere are handled by
        // their own world's tick.
        for (var p : world.method_18456()) {
            Grab g = GRABS.get(p.method_5667());
            if (g == null) continue;
            var beam = map.get(g.beam);
            // Releases when the pivot is missing here, the player fails the state checks or drops
            // the Gravitron, or the grab point is more than 16 from the eye.
            if (beam == null || !p.method_5805() || p.method_7325() || !p.method_6047().method_31574(GRAVITRON) || beam.body.world(g.local).sub(v(p.method_33571())).length() > 16) {
                release(world, p.method_5667()); continue;
            }
            // The target sits at grab distance along the view, pulled back 0.4 from any closer
            // block hit: distance 5 with a block at 3 puts it at 2.6.
            V target = v(p.method_33571()).add(v(p.method_5828(1)).mul(g.distance));
            var block = p.method_5745(g.distance, 1, false);
            if (block.method_17783() != class_239.class_240.field_1333) target = v(block.method_17784()).sub(v(p.method_5828(1)).mul(.4));
            var group = movableBeams(beam); Set<BeamEntity> groupSet = new HashSet<>(group);
            // Players riding the assembly don't block its movement.
            Set<UUID> ridingPassengers = new HashSet<>();
            for (var rider : riders) if (groupSet.contains(rider.beam())) ridingPassengers.add(rider.player().method_5667());
            // Keep each wheel's own spin about its axle, relative to the assembly's held motion.
            Map<BeamEntity, Double> driveRates = new HashMap<>();
            // Each wheel other than the pivot records its spin about its local (1,0,0) axle
            // relative to the held angular motion.
            for (var part : group) if (part != beam && part.body.kind == Body.Kind.WHEEL) {
                V axis = part.body.rotation.rotate(new V(1, 0, 0));
                driveRates.put(part, part.body.angular.sub(g.motion.angular()).dot(axis));
            }
            // The pivot's position is chosen so the rotated local grab point equals the target,
            // and the blocked predicate lets RigidMove refuse poses that collide.
            RigidMove.move(group.stream().map(b -> b.body).toList(), beam.body, target.sub(g.rotation.rotate(g.local)), g.rotation,
                    body -> blocked(world, body, entities, groupSet, ridingPassengers));
            // Record the new pose so the held motion can be carried on release.
            g.motion.sample(beam.body.position, beam.body.rotation);
            g.sampledAt = world.method_8510();
            // Wheels get the held motion plus their saved axle spin and stay free; every other
            // part is held and recorded for cleanup after the solver.
            for (var part : group) {
                if (driveRates.containsKey(part)) {
                    part.body.locked = false; part.body.heldVelocity = null;
                    part.body.angular = g.motion.angular().add(
                            part.body.rotation.rotate(new V(1, 0, 0)).mul(driveRates.get(part)));
                    part.body.velocity = g.motion.velocityAt(part.body.position);
                } else { g.motion.hold(part.body); held.add(part.method_5667()); }
            }
        }
        // One solver step covers every beam in the world, with terrain contacts and player
        // collision resolved through the callback.
        Solver.step(bodies, joints, hinges, new TerrainCollision(world), () -> PlayerCollision.resolve(world, entities));
        // Keyed by object identity of each root body.
        Map<Body, BeamEntity> visualRoots = new IdentityHashMap<>();
        for (var b : entities) {
            // Pick one representative per rigid aggregate by UUID so the choice is stable every tick.
            visualRoots.merge(b.body.root(), b,
                    (first, second) -> first.method_5667().compareTo(second.method_5667()) <= 0 ? first : second);
        }
        for (var rep : visualRoots.values()) rep.setVisualFrame(rep); // one source of truth for each aggregate
        // Representatives take their own frame first, then every beam copies its aggregate
        // representative's frame.
        for (var b : entities) b.setVisualFrame(visualRoots.get(b.body.root()));
        for (var b : entities) {
            // Held bodies and their roots have hold values cleared after the step, so a hold lasts
            // one tick and the next tick reapplies it.
            if (held.contains(b.method_5667())) {
                b.body.locked = false; b.body.heldVelocity = null; b.body.heldAngular = V.ZERO;
                b.body.root().heldVelocity = null; b.body.root().heldAngular = V.ZERO;
            }
            // Beams more than 32 below the world's minimum height are discarded with method_31472;
            // all others sync.
            if (b.body.position.y() < world.method_31607() - 32) b.method_31472(); else b.sync();
        }
        // Move riders only after every beam has reached its final pose.
        PlayerCollision.carry(riders);
        // The keys are copied because release removes entries; grabs of players no longer on the
        // server are released, in every world's tick.
        for (var id : new ArrayList<>(GRABS.keySet()))
            if (world.method_8503().method_3760().method_14602(id) == null) release(world, id);
    }

    /** World-space bounding box of a body. */
    public static class_238 bounds(Body body) {
        // Converts the body's bounds into a box with the same min and max corners.
        BodyBounds b = BodyBounds.of(body);
        return new class_238(b.minX(), b.minY(), b.minZ(), b.maxX(), b.maxY(), b.maxZ());
    }

    /** Places the source's whole movable assembly according to a clamp plan. */
    public static boolean placeClamped(BeamEntity source, ClampAlignment.Plan plan) {
        // Moves the whole movable assembly, not just the source, as one piece.
        return ClampAlignment.place(movableBeams(source).stream().map(beam -> beam.body).toList(), source.body, plan);
    }

    /** Contact manifold of a body against terrain and, optionally, players that are not ignored. */
    private static List<Solver.Contact> contacts(class_3218 w, Body body, Set<UUID> ignorePlayers) {
        return contacts(w, body, ignorePlayers, true);
    }
    /**
     * Broad phase uses the whole body's bounding box for every piece: terrain shapes inside it
     * become collision shapes, each beam piece is tested against every terrain shape, and players
     * whose boxes touch it are tested unless ignored or excluded by field_5960 or method_7325.
     */
    private static List<Solver.Contact> contacts(class_3218 w, Body body, Set<UUID> ignorePlayers, boolean players) {
        List<Solver.Contact> out = new ArrayList<>(); class_238 box = bounds(body);
        List<Collision.Shape> terrain = new ArrayList<>();
        for (class_265 shape : w.method_20812(null, box))
            for (class_238 part : shape.method_1090()) terrain.add(PlayerCollision.shape(part));
        for (var piece : BeamGeometry.shapes(body)) {
            for (var against : terrain)
                for (var overlap : Collision.manifold(piece, against)) add(out, overlap);
            if (players) for (var p : w.method_18456())
                if (!p.field_5960 && !p.method_7325() && !ignorePlayers.contains(p.method_5667())
                        && p.method_5829().method_994(box)) add(out, Collision.overlap(piece, PlayerCollision.shape(p.method_5829())));
        }
        return out;
    }
    /**
     * Null overlaps are dropped.
     */
    private static void add(List<Solver.Contact> out, Collision.Overlap overlap) {
        if (overlap != null) out.add(new Solver.Contact(overlap.point(), overlap.normal(), overlap.depth()));
    }
    /**
     * Penetration deeper than 0.003 blocks the move, so shallower resting contact is tolerated.
     * Beams in the moving group are skipped, and other beams get exact contacts only after their
     * bounds overlap.
     */
    private static boolean blocked(class_3218 w, Body body, List<BeamEntity> all, Set<BeamEntity> own, Set<UUID> ignorePlayers) {
        for (var c : contacts(w, body, ignorePlayers)) if (c.depth() > 0.003) return true;
        for (var other : all) {
            if (own.contains(other) || !bounds(body).method_994(bounds(other.body))) continue;
            for (var c : BeamGeometry.contacts(body, other.body)) if (c.depth() > 0.003) return true;
        }
        return false;
    }
}
