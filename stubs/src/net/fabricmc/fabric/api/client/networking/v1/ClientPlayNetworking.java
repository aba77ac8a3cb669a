// Stand-in for the host (Fabric Loader and Fabric API): not part of the mod.
// ClientPlayNetworking: client-side channels
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public final class ClientPlayNetworking {
    /** The handler and sender stand for the connection, which the stand-in does not model. */
    public interface PlayChannelHandler { void receive(class_310 client, Object handler, class_2540 buf, Object sender); }
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();
    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) { return RECEIVERS.putIfAbsent(channel, handler) == null; }
    public static boolean registered(class_2960 channel) { return RECEIVERS.containsKey(channel); }
    /** Sends to the server as the client's player. */
    public static void send(class_2960 channel, class_2540 buf) {
        class_310 client = class_310.method_1551();
        if (client.serverPlayer != null) ServerPlayNetworking.receive(client.serverPlayer, channel, buf.copyBuf());
    }
    /** A packet from the server. */
    public static void receive(class_310 client, class_2960 channel, class_2540 buf) { RECEIVERS.get(channel).receive(client, null, buf, null); }
}
