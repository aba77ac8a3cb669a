// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// Vec3d
package net.minecraft;

public class class_243 {
    public final double field_1352, field_1351, field_1350;
    public class_243(double x, double y, double z) { field_1352 = x; field_1351 = y; field_1350 = z; }
    /** of(Vec3i) */ public static class_243 method_24954(class_2382 v) { return new class_243(v.x, v.y, v.z); }
    /** add */ public class_243 method_1019(class_243 o) { return new class_243(field_1352 + o.field_1352, field_1351 + o.field_1351, field_1350 + o.field_1350); }
    /** multiply */ public class_243 method_1021(double s) { return method_18805(s, s, s); }
    /** multiply */ public class_243 method_18805(double x, double y, double z) { return new class_243(field_1352 * x, field_1351 * y, field_1350 * z); }
    /** distanceTo */ public double method_1022(class_243 o) { double x = field_1352 - o.field_1352, y = field_1351 - o.field_1351, z = field_1350 - o.field_1350; return Math.sqrt(x * x + y * y + z * z); }
    /**
     * Rounds to three decimals, while Minecraft's Vec3d prints each coordinate in full.
     */
    @Override public String toString() { return String.format(java.util.Locale.ROOT, "(%.3f, %.3f, %.3f)", field_1352, field_1351, field_1350); }
}
