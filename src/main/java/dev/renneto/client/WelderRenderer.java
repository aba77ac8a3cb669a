/*
 * Draws the welder item from two models, the body as is and the grip tilted about a hinge point,
 * each through the client's item renderer with the item's own stack, light and overlay.
 * gripTransform only changes the matrices it is given, so it can be applied on any stack.
 */
package dev.renneto.client;

import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;

import org.joml.Quaternionf;

/** Welder item: a fixed body and a tilted grip. */
public final class WelderRenderer implements BuiltinItemRendererRegistry.DynamicItemRenderer {
    public static final class_2960 BODY = new class_2960("renneto", "item/welder_body");
    public static final class_2960 GRIP = new class_2960("renneto", "item/welder_grip");

    @Override public void render(class_1799 stack, class_811 mode, class_4587 matrices,
                                 class_4597 buffers, int light, int overlay) {
        part(BODY, stack, matrices, buffers, light, overlay);
        // The grip's tilt is scoped to its own push and pop, so the body and the caller's matrices
        // are unaffected.
        matrices.method_22903();
        gripTransform(matrices);
        part(GRIP, stack, matrices, buffers, light, overlay);
        matrices.method_22909();
    }

    /// Tilts the grip by -12.5 degrees about its hinge point.
    public static void gripTransform(class_4587 matrices) {
        // Translating to the hinge, rotating, then translating back rotates about (-31/64, 7/64,
        // 24/64) instead of the origin.
        matrices.method_22904(-31f / 64f, 7f / 64f, 24f / 64f);
        matrices.method_22907(new Quaternionf().rotationZ((float) Math.toRadians(-12.5)));
        matrices.method_22904(31f / 64f, -7f / 64f, -24f / 64f);
    }

    private static void part(class_2960 model, class_1799 stack, class_4587 matrices,
                             class_4597 buffers, int light, int overlay) {
        var client = class_310.method_1551();
        matrices.method_22903();
        // Each part is offset half a unit on every axis inside its own push and pop, so the offset
        // does not accumulate between parts.
        matrices.method_22904(0.5, 0.5, 0.5);
        client.method_1480().method_23179(stack, class_811.field_4315, false,
            matrices, buffers, light, overlay, client.method_1554().getModel(model));
        matrices.method_22909();
    }
}
