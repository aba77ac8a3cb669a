/*
 * Draws the wheel item as one core model plus eight copies of the tread model, each copy turned
 * about the x axis through the point (0.5, 0.5, 0.5) by one of TREAD_ANGLES. render draws at the
 * caller's origin. draw shifts by half a unit so the wheel is centred on the origin, using a fresh
 * Renneto.WHEEL stack and a fixed overlay.
 */
package dev.renneto.client;

import dev.renneto.Renneto;

import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_811;

import org.joml.Quaternionf;

/** Wheel item: a fixed hub and eight tread bars at fixed angles. */
public final class WheelRenderer implements BuiltinItemRendererRegistry.DynamicItemRenderer {
    public static final class_2960 CORE = new class_2960("renneto", "item/wheel_core");
    public static final class_2960 TREAD = new class_2960("renneto", "item/wheel_tread");
    /**
     * Angles in degrees: eight distinct multiples of 45 covering the circle once. Order does not
     * matter because each copy is drawn independently.
     */
    public static final int[] TREAD_ANGLES = {0, -45, -90, -135, 180, 135, 45, 90};

    @Override public void render(class_1799 stack, class_811 mode, class_4587 matrices,
                                 class_4597 buffers, int light, int overlay) {
        drawParts(stack, matrices, buffers, light, overlay);
    }

    /// Draws the wheel model centred on the current origin.
    public static void draw(class_4587 matrices, class_4597 buffers, int light) {
        matrices.method_22903();
        // The parts span a unit cube centred at (0.5, 0.5, 0.5). Shifting by -0.5 moves that
        // centre onto the current origin.
        matrices.method_22904(-0.5, -0.5, -0.5);
        drawParts(new class_1799(Renneto.WHEEL), matrices, buffers, light, class_4608.field_21444);
        matrices.method_22909();
    }

    private static void drawParts(class_1799 stack, class_4587 matrices,
                                  class_4597 buffers, int light, int overlay) {
        part(CORE, stack, matrices, buffers, light, overlay);
        for (int angle : TREAD_ANGLES) {
            matrices.method_22903();
            // Translate, rotate, translate back turns each tread about the cube's centre line
            // instead of the corner.
            matrices.method_22904(0.5, 0.5, 0.5);
            matrices.method_22907(new Quaternionf().rotationX((float) Math.toRadians(angle)));
            matrices.method_22904(-0.5, -0.5, -0.5);
            part(TREAD, stack, matrices, buffers, light, overlay);
            matrices.method_22909();
        }
    }

    private static void part(class_2960 model, class_1799 stack, class_4587 matrices,
                             class_4597 buffers, int light, int overlay) {
        var client = class_310.method_1551();
        matrices.method_22903();
        // Each part is offset half a unit inside its own push and pop, so the offset does not
        // carry over to the next tread.
        matrices.method_22904(0.5, 0.5, 0.5);
        client.method_1480().method_23179(stack, class_811.field_4315, false,
            matrices, buffers, light, overlay, client.method_1554().getModel(model));
        matrices.method_22909();
    }
}
