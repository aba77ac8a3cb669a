// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// DrawContext: records each string drawn
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_332 {
    public record Text(String text, int x, int y, int color) {}
    public final List<Text> drawn = new ArrayList<>();
    /** drawTextWithShadow */
    public int method_25303(class_327 renderer, String text, int x, int y, int color) { drawn.add(new Text(text, x, y, color)); return x + renderer.method_1727(text); }
}
