/*
 * Draws beam item stacks from the body stored on each stack, scaled by its length so long beams
 * fit, using the tiled beam mesh for every box.
 */
package dev.renneto.client;

import dev.renneto.BeamItem;
import dev.renneto.physics.BeamGeometry;
import dev.renneto.physics.Body;

import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;

/** Renders beam items from the geometry stored on the stack. */
public final class BeamItemRenderer implements BuiltinItemRendererRegistry.DynamicItemRenderer {
    public static float fit(double length, class_811 mode) {
        // Mode field_4317 gives 2.5 / (length + 0.5), so length 2 scales to 1.0; other modes keep
        // scale 1 up to length 2 and shrink beyond it, e.g. length 4 gives 0.5.
        return (float) (mode == class_811.field_4317 ? 2.5 / (length + 0.5) : 2.0 / Math.max(2.0, length));
    }

    @Override
    public void render(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 buffers, int light, int overlay) {
        // Stacks of any other item draw nothing.
        if (!(stack.method_7909() instanceof BeamItem item)) return;
        Body body = item.geometry(stack);
        float scale = fit(body.length, mode);
        matrices.method_22903();
        // Item space is corner-origin while beam geometry is centred.
        matrices.method_22904(.5, .5, .5);
        matrices.method_22905(scale, scale, scale);
        for (var box : BeamGeometry.boxes(body)) {
            BeamRenderer.tiledBeam(matrices, buffers, light, box, body.length);
        }
        matrices.method_22909();
    }
}
