// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// MathHelper
package net.minecraft;

public final class class_3532 {
    /** lerp */ public static double method_16436(double delta, double start, double end) { return start + delta * (end - start); }
}
