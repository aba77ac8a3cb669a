// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// MinecraftClient, with the host-side calls that play a user's input
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.server.MinecraftServer;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();
    /** world */ public class_638 field_1687;
    /** options */ public final class_315 field_1690 = new class_315();
    /** particleManager */ public final class_702 field_1713 = new class_702();
    /** player */ public class_746 field_1724;
    /** mouse */ public final class_312 field_1729 = new class_312(this);
    /** currentScreen */ public class_437 field_1755;
    /** textRenderer */ public final class_327 field_1772 = new class_327();
    public final List<class_3414> heard = new ArrayList<>();
    public MinecraftServer server;
    public class_3222 serverPlayer;
    public boolean paused;
    private float tickDelta;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final class_918 items = new class_918();
    private final class_776 blocks = new class_776();
    private final class_1144 sounds = new class_1144();
    private final class_1092 models = new class_1092();
    private final class_1041 window = new class_1041();
    private final Map<class_1299<?>, class_897<?>> renderers = new HashMap<>();
    /** The strings the HUD drew in the last frame. */
    public class_332 hud;

    /** getInstance */ public static class_310 method_1551() { return INSTANCE; }
    /** getItemRenderer */ public class_918 method_1480() { return items; }
    /** getBlockRenderManager */ public class_776 method_1541() { return blocks; }
    /** getSoundManager */ public class_1144 method_1483() { return sounds; }
    /** getBakedModelManager */ public class_1092 method_1554() { return models; }
    /** getWindow */ public class_1041 method_22683() { return window; }
    /** getTickDelta */ public float method_1488() { return tickDelta; }
    /** isPaused */ public boolean method_1493() { return paused; }
    /** Runs the task on the client thread, at the start of the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** Joins the server as the given player: a mirrored world and the local player. */
    public void connect(MinecraftServer server, class_3222 player) {
        this.server = server; serverPlayer = player; player.client = this;
        field_1687 = new class_638(player.method_51469());
        field_1724 = new class_746(field_1687);
        renderers.clear();
        field_1713.particles.clear();
        field_1687.mirror(player.method_51469(), player);
    }
    public void disconnect() {
        // This stub passes null as the network handler, where Fabric passes the client's play
        // network handler.
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, this);
        if (serverPlayer != null) serverPlayer.client = null;
        field_1687 = null; field_1724 = null; server = null; serverPlayer = null; tasks.clear();
    }

    /** One client tick: received packets, particles, sounds, then END_CLIENT_TICK. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        field_1713.tick();
        sounds.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** One frame: entities, AFTER_ENTITIES, the held stack, then the HUD. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public class_4597.Recording render(float delta) {
        tickDelta = delta;
        class_4597.Recording consumers = new class_4597.Recording();
        class_4587 matrices = new class_4587();
        class_243 camera = field_1724.method_33571();
        // Every entity is drawn at full brightness here, unlike Minecraft, which works out each
        // entity's light from the world's light levels.
        int light = 0xF000F0;
        for (class_1297 e : field_1687.entityList()) {
            class_897 renderer = renderers.computeIfAbsent(e.type, t -> EntityRendererRegistry.create(t));
            if (renderer == null) continue;
            matrices.method_22903();
            matrices.method_22904(class_3532.method_16436(delta, e.field_6038, e.method_23317()) - camera.field_1352,
                    class_3532.method_16436(delta, e.field_5971, e.method_23318()) - camera.field_1351,
                    class_3532.method_16436(delta, e.field_5989, e.method_23321()) - camera.field_1350);
            renderer.method_3936(e, e.method_36454(), delta, matrices, consumers, light);
            matrices.method_22909();
        }
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(new WorldRenderContext.Frame(matrices, delta, new class_4184(camera), consumers));
        new class_759().method_3233(field_1724, field_1724.method_6047(), class_811.field_4315, false, new class_4587(), consumers, light);
        hud = new class_332();
        HudRenderCallback.EVENT.invoker().onHudRender(hud, delta);
        return consumers;
    }
}
