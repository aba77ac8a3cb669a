// Stand-in for the host (Fabric Loader and Fabric API): not part of the mod.
// WorldRenderContext
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

public interface WorldRenderContext {
    class_4587 matrixStack();
    float tickDelta();
    class_4184 camera();
    class_4597 consumers();
    record Frame(class_4587 matrixStack, float tickDelta, class_4184 camera, class_4597 consumers) implements WorldRenderContext {}
}
