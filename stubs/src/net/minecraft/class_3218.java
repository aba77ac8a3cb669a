// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// ServerWorld
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_26 states = new class_26(new HashMap<>());
    public class_3218(MinecraftServer server) { super(false, floor()); this.server = server; }
    /** getServer */ public MinecraftServer method_8503() { return server; }
    /** getPersistentStateManager */ public class_26 method_17983() { return states; }
    /** getEntity */ public class_1297 method_14190(UUID uuid) { return entity(uuid); }
    /** iterateEntities */ public Iterable<class_1297> method_27909() { return entityList(); }
    @Override public List<class_3222> method_18456() { return instances(class_3222.class); }
    /** One world tick: time, entities, players, then END_WORLD_TICK. */
    public void tick() {
        time++;
        List<class_1297> all = entityList();
        for (class_1297 e : all) if (!(e instanceof class_1657) && !e.method_31481()) { e.keepLastRender(); e.method_5773(); }
        for (class_1297 e : all) if (e instanceof class_1657 && !e.method_31481()) e.method_5773();
        ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(this);
    }
    /** spawnParticles: sent to the clients of the players in this world */
    public int method_14199(class_2394 effect, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        int sent = 0;
        // Every player in the world that has a client gets the particles, at any distance, unlike
        // Minecraft, which sends them only to players nearby.
        for (class_3222 p : method_18456()) if (p.client != null) { p.client.field_1713.spawn(effect, x, y, z, count, dx, dy, dz, speed); sent++; }
        return sent;
    }
    @Override public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
        // Every player with a client hears the sound, at any distance, unlike Minecraft, whose
        // range depends on the volume.
        for (class_3222 p : method_18456()) if (p.client != null && p != except) p.client.heard.add(sound);
    }
}
