// Stand-in for the host (Fabric Loader and Fabric API): not part of the mod.
// ServerTickEvents
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3218;

public final class ServerTickEvents {
    public interface EndWorldTick { void onEndTick(class_3218 world); }
    public static final Event<EndWorldTick> END_WORLD_TICK = new Event<>(ls -> world -> ls.forEach(l -> l.onEndTick(world)));
}
