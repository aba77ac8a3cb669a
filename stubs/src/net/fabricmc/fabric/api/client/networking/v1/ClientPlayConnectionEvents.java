// Stand-in for the host (Fabric Loader and Fabric API): not part of the mod.
// ClientPlayConnectionEvents
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientPlayConnectionEvents {
    /** The handler stands for the connection, which the stand-in does not model. */
    public interface Disconnect { void onPlayDisconnect(Object handler, class_310 client); }
    public static final Event<Disconnect> DISCONNECT = new Event<>(ls -> (handler, client) -> ls.forEach(l -> l.onPlayDisconnect(handler, client)));
}
