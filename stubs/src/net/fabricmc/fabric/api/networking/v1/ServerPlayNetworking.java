// Stand-in for the host (Fabric Loader and Fabric API): not part of the mod.
// ServerPlayNetworking: server-side channels
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    /** The handler and sender stand for the connection, which the stand-in does not model. */
    public interface PlayChannelHandler { void receive(MinecraftServer server, class_3222 player, Object handler, class_2540 buf, Object sender); }
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();
    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) { return RECEIVERS.putIfAbsent(channel, handler) == null; }
    /** True when that player's client registered the channel. */
    public static boolean canSend(class_3222 player, class_2960 channel) { return player.client != null && ClientPlayNetworking.registered(channel); }
    public static void send(class_3222 player, class_2960 channel, class_2540 buf) { if (canSend(player, channel)) ClientPlayNetworking.receive(player.client, channel, buf.copyBuf()); }
    /** A packet from a client. */
    public static void receive(class_3222 player, class_2960 channel, class_2540 buf) {
        PlayChannelHandler handler = RECEIVERS.get(channel);
        if (handler != null) handler.receive(player.method_51469().method_8503(), player, null, buf, null);
    }
}
