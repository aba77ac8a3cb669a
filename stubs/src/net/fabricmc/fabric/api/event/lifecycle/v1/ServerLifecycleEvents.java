// Stand-in for the host (Fabric Loader and Fabric API): not part of the mod.
// ServerLifecycleEvents
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public interface ServerStopping { void onServerStopping(MinecraftServer server); }
    public static final Event<ServerStopping> SERVER_STOPPING = new Event<>(ls -> server -> ls.forEach(l -> l.onServerStopping(server)));
}
