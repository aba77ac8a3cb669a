/*
 * Renders the held tool as three separately loaded models: the body as is, and the grip and strut
 * each turned about its own pivot. Each of those turns sits inside its own push and pop, so it
 * never reaches the body or the other part.
 */
package dev.renneto.client;

import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.class_1087;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;

import org.joml.Quaternionf;

/** Draws the held tool from its body, grip and strut models. */
public final class GravitronRenderer implements BuiltinItemRendererRegistry.DynamicItemRenderer {
    public static final class_2960 BODY = new class_2960("renneto", "item/gravitron_body");
    public static final class_2960 GRIP = new class_2960("renneto", "item/gravitron_grip");
    public static final class_2960 STRUT = new class_2960("renneto", "item/gravitron_strut");

    @Override
    public void render(class_1799 stack, class_811 mode, class_4587 matrices,
                       class_4597 provider, int light, int overlay) {
        part(BODY, stack, matrices, provider, light, overlay);
        matrices.method_22903();
        gripTransform(matrices);
        part(GRIP, stack, matrices, provider, light, overlay);
        matrices.method_22909();
        matrices.method_22903();
        strutTransform(matrices);
        part(STRUT, stack, matrices, provider, light, overlay);
        matrices.method_22909();
    }

    /** Tilts the grip 27.5 degrees about its pivot. */
    public static void gripTransform(class_4587 matrices) {
        // The pivot (8.5, -1, 8) in sixteenths is (0.53125, -0.0625, 0.5) in block units.
        rotate(matrices, 8.5, -1.0, 8.0, 27.5);
    }

    /** Turns the strut a quarter turn about its pivot. */
    public static void strutTransform(class_4587 matrices) {
        rotate(matrices, 0.0, 1.0, 7.0, 90.0);
    }

    /**
     * Rotates about the Z axis through a pivot given in sixteenths of a block; because the last
     * call applies to vertices first, points are moved into the pivot's frame, turned, then moved
     * back.
     */
    private static void rotate(class_4587 matrices, double x, double y, double z, double degrees) {
        matrices.method_22904(x / 16, y / 16, z / 16);
        matrices.method_22907(new Quaternionf().rotationZ((float) Math.toRadians(degrees)));
        matrices.method_22904(-x / 16, -y / 16, -z / 16);
    }

    /**
     * Draws one model with the given stack, light and overlay, always in a fixed display mode
     * rather than the caller's mode, after a half-block shift that the closing pop undoes.
     */
    private static void part(class_2960 id, class_1799 stack, class_4587 matrices,
                             class_4597 provider, int light, int overlay) {
        class_310 client = class_310.method_1551();
        class_1087 model = client.method_1554().getModel(id);
        matrices.method_22903();
        matrices.method_22904(0.5, 0.5, 0.5);
        client.method_1480().method_23179(stack, class_811.field_4315, false, matrices,
                provider, light, overlay, model);
        matrices.method_22909();
    }
}
