// Stand-in for the host (Fabric Loader and Fabric API): not part of the mod.
// HudRenderCallback
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_332;

public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = new Event<>(ls -> (draw, delta) -> ls.forEach(l -> l.onHudRender(draw, delta)));
    void onHudRender(class_332 draw, float tickDelta);
}
