/*
 * Wires up the client side on startup: packet receivers that pass grinder contact and grab state
 * to the client thread, particle factories, entity and item renderers with their extra models, and
 * world-render hooks. Disconnect handlers reset the mouse, sound and visual state. It also
 * registers ten key bindings whose presses are sent to the server as their index while the
 * gravitron is held, and a HUD caption shown while clamp mode is on.
 */
package dev.renneto.client;

import dev.renneto.Renneto;
import dev.renneto.GravitronClamp;

import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1799;
import net.minecraft.class_2540;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public final class RennetoClient implements ClientModInitializer {
    private boolean bindingsReady;

    @Override
    public void onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(Renneto.GRINDER_CONTACT, (client, handler, buf, sender) -> {
            // The read order must match the sender: UUID, cutting flag and located flag, then,
            // only when located, the beam id, x, across, a face byte and a depth float.
            UUID player = buf.method_10790();
            boolean cutting = buf.readBoolean();
            boolean located = buf.readBoolean();
            // An unlocated contact reports beam -1 with zero position fields.
            int beam = located ? buf.method_10816() : -1;
            double x = 0, across = 0, depth = 0;
            int face = 0;
            if (located) {
                x = buf.readDouble(); across = buf.readDouble();
                face = buf.readByte(); depth = buf.readFloat();
            }
            // The fields are reassigned above, so final copies are taken for the lambda.
            double cutX = x, cutAcross = across, cutDepth = depth;
            int cutFace = face;
            // All reading is done before this point; the queued task only uses the copied values.
            client.execute(() -> {
                GrinderSounds.contact(player, cutting);
                GrinderVisuals.contact(player, beam, cutX, cutAcross, cutFace, cutDepth);
            });
        });
        ClientPlayNetworking.registerGlobalReceiver(Renneto.GRAB_STATE, (client, handler, buf, sender) -> {
            // The UUID is present only after a true flag; otherwise the carried state is null, the
            // same value a disconnect sets.
            UUID carried = buf.readBoolean() ? buf.method_10790() : null;
            client.execute(() -> GravitronMouse.state(carried));
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> GravitronMouse.state(null));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> GrinderSounds.clear(client));
        ParticleFactoryRegistry.getInstance().register(Renneto.WELDING_ARC, WeldingArcParticle.Factory::new);
        ParticleFactoryRegistry.getInstance().register(Renneto.GRINDER_SPARK, GrinderSparkParticle.Factory::new);
        EntityRendererRegistry.register(Renneto.BEAM, BeamRenderer::new);
        var beamPreview = new BeamItemRenderer();
        // One renderer instance serves all four beam items, since it reads the body from each
        // stack.
        for (var item : List.of(Renneto.SHORT, Renneto.STEEL, Renneto.LONG, Renneto.OFFCUT)) {
            BuiltinItemRendererRegistry.INSTANCE.register(item, beamPreview);
        }
        BuiltinItemRendererRegistry.INSTANCE.register(Renneto.GRAVITRON, new GravitronRenderer());
        // These models are added to loading so the item renderers can draw them.
        ModelLoadingPlugin.register(ctx -> ctx.addModels(
                GravitronRenderer.BODY, GravitronRenderer.GRIP, GravitronRenderer.STRUT));
        BuiltinItemRendererRegistry.INSTANCE.register(Renneto.GRINDER, new GrinderRenderer());
        ModelLoadingPlugin.register(ctx -> ctx.addModels(
                GrinderRenderer.HOUSING, GrinderRenderer.DISC));
        BuiltinItemRendererRegistry.INSTANCE.register(Renneto.WELDER, new WelderRenderer());
        ModelLoadingPlugin.register(ctx -> ctx.addModels(
                WelderRenderer.BODY, WelderRenderer.GRIP));
        BuiltinItemRendererRegistry.INSTANCE.register(Renneto.WHEEL, new WheelRenderer());
        ModelLoadingPlugin.register(ctx -> ctx.addModels(
                WheelRenderer.CORE, WheelRenderer.TREAD));
        WorldRenderEvents.AFTER_ENTITIES.register(GrinderVisuals::render);
        WorldRenderEvents.AFTER_ENTITIES.register(ClampPreview::render);
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> GrinderVisuals.clear());
        // codes and names are parallel arrays, and index i is also the number sent in CONTROL, so
        // reordering either array changes the number sent for each key.
        int[] codes = {GLFW.GLFW_KEY_G, GLFW.GLFW_KEY_R, GLFW.GLFW_KEY_F,
                GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_DOWN,
                GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_N,
                GLFW.GLFW_KEY_B, GLFW.GLFW_KEY_V};
        String[] names = {"lock", "yaw_right", "yaw_left", "pitch_up", "pitch_down",
                "roll_right", "roll_left", "further", "closer", "clamp"};
        class_304[] keys = new class_304[codes.length];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = KeyBindingHelper.registerKeyBinding(new class_304(
                    "key.renneto." + names[i], class_3675.class_307.field_1668, codes[i],
                    "category.renneto"));
        }
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // This block runs once, on the first client tick; the rebinding and the two calls
            // after it happen only when keys[7] matches V.
            if (!bindingsReady) {
                bindingsReady = true;
                // "further" bound to V collides with "clamp"; move it back to N.
                if (keys[7].method_1417(GLFW.GLFW_KEY_V, 0)) {
                    keys[7].method_1422(class_3675.class_307.field_1668
                            .method_1447(GLFW.GLFW_KEY_N));
                    class_304.method_1426();
                    client.field_1690.method_1640();
                }
            }
            // These per-tick updates run on every tick, before key handling, whether or not a
            // player is present.
            GravitronMouse.tick(client);
            GrinderSounds.tick(client);
            GrinderVisuals.tick(client);
            for (int i = 0; i < keys.length; i++) {
                // The while loop drains every queued press; presses with no player, with
                // field_1755 set, or without the gravitron in hand are consumed and dropped rather
                // than kept.
                while (keys[i].method_1436()) {
                    if (client.field_1724 == null || client.field_1755 != null) continue;
                    if (!client.field_1724.method_6047().method_31574(Renneto.GRAVITRON)) continue;
                    class_2540 buf = PacketByteBufs.create();
                    buf.method_10804(i);
                    ClientPlayNetworking.send(Renneto.CONTROL, buf);
                }
            }
        });
        HudRenderCallback.EVENT.register((draw, delta) -> {
            class_310 client = class_310.method_1551();
            // Nothing is drawn without a player, or while field_1755 or field_1690.field_1842 is
            // set.
            if (client.field_1724 == null || client.field_1755 != null || client.field_1690.field_1842) return;
            class_1799 stack = client.field_1724.method_6047();
            if (!GravitronClamp.enabled(stack)) return;
            String mode = "Gravitron • CLAMP • ½-block snap";
            // The prompt depends on whether the stack has a selected beam yet.
            String prompt = GravitronClamp.selected(stack) == null
                    ? "Right-click the face to move"
                    : "Aim at a target face to preview • Right-click to clamp";
            // Both lines are centred by subtracting half the text width from half of method_4486;
            // the caption's y is 74 less than method_4502, and the prompt sits at y + 12.
            int y = client.method_22683().method_4502() - 74;
            draw.method_25303(client.field_1772, mode, client.method_22683().method_4486() / 2
                    - client.field_1772.method_1727(mode) / 2, y, 0x70E2FF);
            draw.method_25303(client.field_1772, prompt, client.method_22683().method_4486() / 2
                    - client.field_1772.method_1727(prompt) / 2, y + 12, 0xFFFFFF);
        });
    }
}
