// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// EntityDimensions
package net.minecraft;

public record class_4048(float width, float height) {
    /** fixed */ public static class_4048 method_18385(float width, float height) { return new class_4048(width, height); }
    public class_238 boxAt(double x, double y, double z) { double w = width / 2.0; return new class_238(x - w, y, z - w, x + w, y + height, z + w); }
}
