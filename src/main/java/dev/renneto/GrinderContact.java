/*
 * Tracks which players have a Grinder in contact and the last pose each reported, and sends every
 * change to the player and to everyone tracking them. pose only records data; update decides
 * whether to send and builds the packets. Both collections are static, so all players on the
 * server share them, and clear empties the two together.
 */
package dev.renneto;

import dev.renneto.physics.BeamGeometry;
import dev.renneto.physics.V;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_3222;

/** Authoritative contact state that drives the shared Grinder cutting pose. */
public final class GrinderContact {
    private static final Set<UUID> cutting = new HashSet<>();
    /**
     * across is the hit point projected on the cut face's tangent. face is later written as one
     * byte and depth as a float.
     */
    private record Contact(int beam, double x, double across, int face, double depth) {}
    private static final Map<UUID, Contact> contacts = new HashMap<>();

    /**
     * Sends nothing by itself; listeners see the pose only on the next update with contact true.
     */
    public static void pose(class_3222 player, BeamEntity beam,
                            BeamGeometry.Cut cut, V point, double depth) {
        contacts.put(player.method_5667(), new Contact(
                beam.method_5628(), cut.x(), point.dot(BeamGeometry.cutTangent(cut.face())), cut.face(), depth));
    }

    public static boolean isCutting(class_3222 player) { return cutting.contains(player.method_5667()); }

    public static void clear() { cutting.clear(); contacts.clear(); }

    public static void update(class_3222 player, boolean contact) {
        // changed is true only on a transition of the cutting set. When contact ends, the pose is
        // discarded at once.
        boolean changed = contact ? cutting.add(player.method_5667()) : cutting.remove(player.method_5667());
        if (!contact) contacts.remove(player.method_5667());
        // Ending contact is sent only on a transition, but ongoing contact is resent on every call
        // so new poses reach clients.
        if (!changed && !contact) return;
        // Collected into a set so the player is not sent the packet twice if the tracking list
        // already includes them.
        Set<class_3222> listeners = new HashSet<>(PlayerLookup.tracking(player));
        listeners.add(player);
        for (class_3222 listener : listeners) {
            if (!ServerPlayNetworking.canSend(listener, Renneto.GRINDER_CONTACT)) continue;
            class_2540 buf = PacketByteBufs.create();
            buf.method_10797(player.method_5667());
            buf.writeBoolean(contact);
            Contact pose = contacts.get(player.method_5667());
            // A contact packet may carry no pose if pose was never called. Readers check this flag
            // before reading beam, x, across, face and depth, in that order.
            boolean hasPose = contact && pose != null;
            buf.writeBoolean(hasPose);
            if (hasPose) {
                buf.method_10804(pose.beam());
                buf.writeDouble(pose.x());
                buf.writeDouble(pose.across());
                buf.writeByte(pose.face());
                buf.writeFloat((float) pose.depth());
            }
            ServerPlayNetworking.send(listener, Renneto.GRINDER_CONTACT, buf);
        }
    }
}
