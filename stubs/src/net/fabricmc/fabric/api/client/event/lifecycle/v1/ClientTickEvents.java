// Stand-in for the host (Fabric Loader and Fabric API): not part of the mod.
// ClientTickEvents
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientTickEvents {
    public interface EndTick { void onEndTick(class_310 client); }
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(ls -> client -> ls.forEach(l -> l.onEndTick(client)));
}
