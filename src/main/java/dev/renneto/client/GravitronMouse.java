package dev.renneto.client;

import dev.renneto.Renneto;
import dev.renneto.physics.GrabRotation;
import dev.renneto.physics.Q;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_310;

/**
 * Collects mouse-driven rotation of a grabbed beam and sends it to the server.
 */
public final class GravitronMouse {
    /**
     * While this is null, rotations are collected but never sent.
     */
    private static UUID grab;
    private static Q pending = Q.IDENTITY;

    /** Sets the current grab token and discards any pending rotation. */
    public static void state(UUID token) { grab = token; pending = Q.IDENTITY; }

    /** Whether mouse movement and the scroll wheel currently belong to the grab. */
    public static boolean active(class_310 client) {
        return grab != null && client.field_1724 != null && client.field_1724.method_5805()
                && !client.field_1724.method_7325() && client.field_1755 == null && client.field_1729.method_1613()
                && client.field_1690.field_1832.method_1434()
                && client.field_1724.method_6047().method_31574(Renneto.GRAVITRON);
    }

    /** Adds one mouse movement and scroll step to the pending rotation. */
    public static void rotate(class_310 client, double dx, double dy, double roll) {
        // Each new step is composed in front of what is already pending, and unit() is applied
        // after every step so repeated products keep their length.
        pending = GrabRotation.mouse(client.field_1724.method_36454(), client.field_1724.method_36455(), dx, dy, roll)
                .mul(pending).unit();
    }

    /** Sends the pending rotation, limited to a quarter turn, once per tick. */
    public static void tick(class_310 client) {
        // Leaving the world also drops the grab token.
        if (client.field_1724 == null || client.field_1687 == null) { state(null); return; }
        // Switching items or opening a screen discards the pending rotation but keeps the token.
        if (!client.field_1724.method_6047().method_31574(Renneto.GRAVITRON) || client.field_1755 != null) {
            pending = Q.IDENTITY; return;
        }
        // Angles up to 1e-8 count as no rotation, and no packet is sent for them.
        if (grab != null && pending.angleTo(Q.IDENTITY) > 1.0e-8) {
            // At most a quarter turn (π/2) is sent per tick. Anything beyond that is lost, because
            // pending is reset below.
            Q limited = GrabRotation.limit(pending, Math.PI / 2);
            class_2540 payload = PacketByteBufs.create();
            // Packet layout: token, then x, y, z, w as doubles. The receiver must read them in
            // this order.
            payload.method_10797(grab);
            payload.writeDouble(limited.x());
            payload.writeDouble(limited.y());
            payload.writeDouble(limited.z());
            payload.writeDouble(limited.w());
            ClientPlayNetworking.send(Renneto.ROTATE, payload);
        }
        pending = Q.IDENTITY;
    }
}
