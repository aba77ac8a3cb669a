/*
 * Tracks, for each player, where a grinder disc touches a beam and how fast it spins, and draws
 * the disc there each frame. contact() stores a beam-local contact whose shown depth eases toward
 * the new depth over one tick. tick() drops contacts older than six ticks, advances each spin
 * angle from GrinderSounds.rpm, and forgets spins of absent players or of stopped discs no longer
 * held. render() draws a disc for each anchored player, placed by the beam's sampled pose and
 * turned to the cut face. The two static maps are shared by every method and emptied together by
 * clear().
 */
package dev.renneto.client;

import dev.renneto.BeamEntity;
import dev.renneto.Renneto;
import dev.renneto.physics.BeamGeometry;
import dev.renneto.physics.Body;
import dev.renneto.physics.Q;
import dev.renneto.physics.V;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_761;

import org.joml.Quaternionf;

/// Every Angle Grinder belongs to its player: one beam-local contact, one
/// smooth disc depth, and one speed-synchronised local spin for each player.
public final class GrinderVisuals {
    /**
     * The shown depth eases from oldDepth to depth over the one tick after tick, the world time
     * when the contact was stored.
     */
    private record Contact(int beam, double x, double across, int face, double oldDepth, double depth, long tick) {}

    private static final Map<UUID, Contact> contacts = new HashMap<>();
    private static final Map<UUID, Spin> spins = new HashMap<>();

    public static void clear() { contacts.clear(); spins.clear(); heldOwner = null; }

    public static void contact(UUID player, int beam, double x, double across, int face, double depth) {
        var client = class_310.method_1551();
        // A negative beam withdraws the player's contact, as does having no world loaded.
        if (beam < 0 || client.field_1687 == null) { contacts.remove(player); return; }
        var old = contacts.get(player);
        long now = client.field_1687.method_8510();
        // On a new beam or face the easing starts 0.5/60 below the target, not below 0; e.g. a
        // depth of 0.1 starts at about 0.0917. Otherwise it starts from the depth currently shown,
        // so the disc does not jump.
        double from = old == null || old.beam() != beam || old.face() != face
            ? Math.max(0, depth - 0.5 / 60) : depth(old, now);
        // across is clamped to plus or minus Body.HALF_WIDTH, keeping the disc within the beam's
        // width.
        contacts.put(player, new Contact(beam, x, Math.max(-Body.HALF_WIDTH, Math.min(Body.HALF_WIDTH, across)), face, from, depth, now));
    }

    /**
     * Linear blend with the fraction clamped to 0..1. now is fractional so render can pass a
     * partial tick; e.g. oldDepth 0.2, depth 0.3 and now = tick + 0.5 give 0.25, and one tick or
     * more later it returns depth.
     */
    private static double depth(Contact contact, double now) {
        return contact.oldDepth() + (contact.depth() - contact.oldDepth()) * Math.max(0, Math.min(1, now - contact.tick()));
    }

    /// The disc centre in beam-local coordinates.
    public static V discCenter(double x, double across, int face, double depth) {
        // surface is the cut floor's distance from the beam axis. The centre sits one
        // GrinderRenderer.RADIUS beyond it along the face normal, so the rim touches the floor.
        double surface = Body.HALF_WIDTH - depth;
        return new V(x, 0, 0)
            .add(BeamGeometry.cutNormal(face).mul(surface + GrinderRenderer.RADIUS))
            .add(BeamGeometry.cutTangent(face).mul(across));
    }

    private static boolean using(class_1309 player) {
        return player.method_6115() && player.method_6030().method_31574(Renneto.GRINDER);
    }

    /// A cut is displayed while the player is using the grinder, its contact
    /// is recent and its beam remains loaded.
    public static boolean anchored(class_1309 player) {
        var client = class_310.method_1551();
        var contact = contacts.get(player.method_5667());
        // The six-tick limit matches the pruning in tick(). The beam id must still resolve to a
        // BeamEntity, which render relies on for its cast.
        return client.field_1687 != null && using(player) && contact != null
            && client.field_1687.method_8510() - contact.tick() <= 6
            && client.field_1687.method_8469(contact.beam()) instanceof BeamEntity;
    }

    public static void tick(class_310 client) {
        if (client.field_1687 == null) { clear(); return; }
        // When method_1493 reports true, nothing advances, so spin angles hold still.
        if (client.method_1493()) return;
        contacts.values().removeIf(contact ->
            client.field_1687.method_8510() - contact.tick() > 6);
        var present = new HashSet<UUID>();
        for (var player : client.field_1687.method_18456()) {
            var id = player.method_5667();
            present.add(id);
            // A spin is only created while the grinder is in use. An existing one keeps updating,
            // so a released disc can run down.
            if (!using(player) && !spins.containsKey(id)) continue;
            var spin = spins.computeIfAbsent(id, ignored -> new Spin());
            // The old angle is kept so angle() can interpolate between ticks.
            spin.previous = spin.angle;
            spin.speed = GrinderSounds.rpm(id);
            // Each tick adds speed times 1.8; e.g. a speed of 10 adds 18.
            spin.angle += spin.speed * 1.8;
            // A stopped disc no longer held in either hand is forgotten.
            if (spin.speed == 0 && !using(player)
                    && !player.method_6047().method_31574(Renneto.GRINDER)
                    && !player.method_6079().method_31574(Renneto.GRINDER)) {
                spins.remove(id);
            }
        }
        // Drops spins of players missing from this tick's player list.
        spins.keySet().retainAll(present);
    }

    public static double angle(UUID player, float delta) {
        var spin = spins.get(player);
        // Players without a spin get 0. Otherwise the angle is blended between the last two ticks
        // by delta.
        return spin == null ? 0 : spin.previous + (spin.angle - spin.previous) * delta;
    }

    public static void render(WorldRenderContext context) {
        var client = class_310.method_1551();
        if (client.field_1687 == null || context.consumers() == null) return;
        var stack = context.matrixStack();
        var camera = context.camera().method_19326();
        float delta = context.tickDelta();
        for (var player : client.field_1687.method_18456()) {
            if (!anchored(player) || player.method_5767()) continue;
            var contact = contacts.get(player.method_5667());
            var beam = (BeamEntity) client.field_1687.method_8469(contact.beam());
            var pose = BeamRenderMotion.sample(beam, delta);
            // Passing world time plus delta keeps the depth easing smooth within a tick.
            var local = discCenter(contact.x(), contact.across(), contact.face(), depth(contact, client.field_1687.method_8510() + delta));
            var world = pose.position().add(pose.rotation().rotate(local));
            // Turns the disc about beam-local x for the face: none for face 0, a half turn for 1,
            // plus a quarter turn for 2 and minus a quarter turn for 3.
            var rotation = pose.rotation().mul(Q.axis(new V(1, 0, 0),
                switch (contact.face()) {
                    case 2 -> Math.PI / 2;
                    case 3 -> -Math.PI / 2;
                    case 1 -> Math.PI;
                    default -> 0;
                }));
            stack.method_22903();
            // Positions are made relative to the camera before drawing.
            stack.method_22904(world.x() - camera.field_1352, world.y() - camera.field_1351, world.z() - camera.field_1350);
            stack.method_22907(new Quaternionf(
                (float) rotation.x(), (float) rotation.y(), (float) rotation.z(), (float) rotation.w()));
            GrinderRenderer.draw(stack, context.consumers(),
                class_761.method_23794(client.field_1687, beam.method_24515()), angle(player.method_5667(), delta));
            stack.method_22909();
        }
    }

    /**
     * previous and angle hold the last two tick angles. speed is the latest value from
     * GrinderSounds.rpm.
     */
    private static final class Spin { double previous, angle, speed; }

    /**
     * Within this class only clear() touches it, resetting it to null.
     */
    public static class_1309 heldOwner;
}
