// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// HeldItemRenderer
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;

public class class_759 {
    /** renderItem: draws a stack held by a living entity, through its builtin renderer */
    public void method_3233(class_1309 entity, class_1799 stack, class_811 mode, boolean leftHanded, class_4587 matrices, class_4597 consumers, int light) {
        var renderer = stack.isEmpty() ? null : BuiltinItemRendererRegistry.INSTANCE.get(stack.method_7909());
        if (renderer != null) renderer.render(stack, mode, matrices, consumers, light, class_4608.field_21444);
    }
}
