/*
 * Renders the grinder item and standalone grinders as a fixed housing plus a disc spun about an
 * X-axis spindle at (0.5, 0.3125, 0.5). The item path takes the disc angle from GrinderVisuals for
 * whichever entity is stored in heldOwner, while draw takes the angle from its caller and moves
 * the model so the spindle sits at the origin. Both paths share parts, which turns only the disc.
 */
package dev.renneto.client;

import dev.renneto.Renneto;

import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.class_1087;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_811;

import org.joml.Quaternionf;

/** Draws the grinder from its housing and a disc spun about the spindle. */
public final class GrinderRenderer implements BuiltinItemRendererRegistry.DynamicItemRenderer {
    public static final class_2960 HOUSING = new class_2960("renneto", "item/grinder_housing");
    public static final class_2960 DISC = new class_2960("renneto", "item/grinder_disc");
    /** Disc radius in model units. */
    public static final double RADIUS = 0.25;
    /** Spindle origin in model units. */
    public static final double PIVOT_X = 0.5;
    public static final double PIVOT_Y = 0.3125;
    public static final double PIVOT_Z = 0.5;

    @Override
    public void render(class_1799 stack, class_811 mode, class_4587 matrices,
                       class_4597 provider, int light, int overlay) {
        class_1309 owner = GrinderVisuals.heldOwner;
        // With no owner recorded the disc rests at angle zero; otherwise the angle comes from the
        // owner's id and the client's partial tick.
        double angle = owner == null ? 0 : GrinderVisuals.angle(owner.method_5667(),
                class_310.method_1551().method_1488());
        parts(stack, matrices, provider, light, overlay, angle);
    }

    /** Draws a standalone grinder with its spindle at the origin and the disc turned by the given angle. */
    public static void draw(class_4587 matrices, class_4597 provider, int light, double angle) {
        matrices.method_22903();
        // Applied to vertices in reverse order: the spindle is first shifted to the origin, then
        // the whole grinder turns a quarter turn about X.
        matrices.method_22907(new Quaternionf().rotationX((float) (Math.PI / 2)));
        matrices.method_22904(-PIVOT_X, -PIVOT_Y, -PIVOT_Z);
        // A new grinder stack and the default overlay are used because no held item is involved
        // here.
        parts(new class_1799(Renneto.GRINDER), matrices, provider, light,
                class_4608.field_21444, angle);
        matrices.method_22909();
    }

    private static void parts(class_1799 stack, class_4587 matrices, class_4597 provider,
                              int light, int overlay, double angle) {
        part(HOUSING, stack, matrices, provider, light, overlay);
        matrices.method_22903();
        matrices.method_22904(PIVOT_X, PIVOT_Y, PIVOT_Z);
        // The disc turns by the negated angle about the X axis through the spindle, so only the
        // disc spins while the housing stays put.
        matrices.method_22907(new Quaternionf().rotationX((float) -angle));
        matrices.method_22904(-PIVOT_X, -PIVOT_Y, -PIVOT_Z);
        part(DISC, stack, matrices, provider, light, overlay);
        matrices.method_22909();
    }

    private static void part(class_2960 id, class_1799 stack, class_4587 matrices,
                             class_4597 provider, int light, int overlay) {
        class_310 client = class_310.method_1551();
        class_1087 model = client.method_1554().getModel(id);
        matrices.method_22903();
        // Same half-block shift and fixed display mode as the tool renderer uses for its parts.
        matrices.method_22904(0.5, 0.5, 0.5);
        client.method_1480().method_23179(stack, class_811.field_4315, false, matrices,
                provider, light, overlay, model);
        matrices.method_22909();
    }
}
