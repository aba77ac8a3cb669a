// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// MinecraftServer: an integrated server with one overworld.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5321;

public class MinecraftServer {
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 players = new class_3324();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public MinecraftServer() { worlds.put(class_1937.field_25179, new class_3218(this)); }
    public class_3218 overworld() { return worlds.get(class_1937.field_25179); }
    public Iterable<class_3218> method_3738() { return List.copyOf(worlds.values()); }
    public class_3324 method_3760() { return players; }
    public class_3218 method_3847(class_5321<class_1937> key) { return worlds.get(key); }
    /** Runs the task on the server thread, at the start of the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** A player joins the overworld at the given feet position. */
    public class_3222 addPlayer(double x, double y, double z) {
        class_3222 player = new class_3222(overworld());
        player.method_5814(x, y, z);
        player.method_24830(true);
        overworld().method_8649(player);
        players.players.add(player);
        return player;
    }

    /** One server tick: queued tasks, each world's tick, then the tracked entities go to the clients. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        for (class_3218 world : method_3738()) world.tick();
        for (class_3222 p : players.players) if (p.client != null) p.client.field_1687.mirror(p.method_51469(), p);
    }
    public void stop() { ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this); }
}
