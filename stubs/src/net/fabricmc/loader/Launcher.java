// Stand-in for the host (Fabric Loader): not part of the mod.
// Launcher: starts the mods as Fabric Loader does, from each fabric.mod.json on the classpath.
package net.fabricmc.loader;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class Launcher {
    private static boolean started;

    /** One game: an integrated server with its overworld, a player, and the client playing it. */
    public record Game(MinecraftServer server, class_3222 player, class_310 client) {
        /** One game tick: the server tick, then the client tick. */
        public void tick(int ticks) { for (int i = 0; i < ticks; i++) { server.tick(); client.tick(); } }
    }

    /** Runs each "main" entrypoint, then each "client" one, once; then the client loads its models. */
    public static synchronized void launch() {
        if (started) return;
        started = true;
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(Launcher.class.getClassLoader().getResources("fabric.mod.json")))
                try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) { mods.add(JsonParser.parseReader(in).getAsJsonObject()); }
            for (JsonObject mod : mods) checkMixins(mod);
            for (JsonObject mod : mods) for (Object e : entrypoints(mod, "main")) ((ModInitializer) e).onInitialize();
            for (JsonObject mod : mods) for (Object e : entrypoints(mod, "client")) ((ClientModInitializer) e).onInitializeClient();
        } catch (Exception e) {
            throw new IllegalStateException("Mod start failed", e);
        }
        class_310.method_1551().method_1554().reload();
    }

    /** A new game: the mods started, a server, one player standing on the floor, and the client joined as that player. */
    public static Game newGame() {
        launch();
        MinecraftServer server = new MinecraftServer();
        class_3222 player = server.addPlayer(0.5, 0, 0.5);
        class_310 client = class_310.method_1551();
        if (client.server != null) client.disconnect();
        client.connect(server, player);
        return new Game(server, player, client);
    }

    private static List<Object> entrypoints(JsonObject mod, String kind) throws Exception {
        List<Object> out = new ArrayList<>();
        JsonObject all = mod.getAsJsonObject("entrypoints");
        if (all != null && all.has(kind))
            for (JsonElement name : all.getAsJsonArray(kind)) out.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
        return out;
    }

    /** Mixins are not applied here, but each config must parse and name existing classes. */
    private static void checkMixins(JsonObject mod) throws Exception {
        if (!mod.has("mixins")) return;
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            var url = Launcher.class.getClassLoader().getResource(config.getAsString());
            if (url == null) throw new IllegalStateException("Missing mixin config " + config);
            JsonObject json;
            try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) { json = JsonParser.parseReader(in).getAsJsonObject(); }
            for (String side : new String[]{"mixins", "client", "server"})
                if (json.has(side)) for (JsonElement name : json.getAsJsonArray(side)) Class.forName(json.get("package").getAsString() + "." + name.getAsString());
        }
    }
}
