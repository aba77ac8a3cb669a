// Stand-in for the host (Fabric Loader and Fabric API): not part of the mod.
// WorldRenderEvents
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    public interface AfterEntities { void afterEntities(WorldRenderContext context); }
    public static final Event<AfterEntities> AFTER_ENTITIES = new Event<>(ls -> context -> ls.forEach(l -> l.afterEntities(context)));
}
