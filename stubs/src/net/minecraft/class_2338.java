// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// BlockPos
package net.minecraft;

public class class_2338 extends class_2382 {
    public class_2338(int x, int y, int z) { super(x, y, z); }
    public static class_2338 method_49637(double x, double y, double z) { return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public class_2338 offset(int dx, int dy, int dz) { return new class_2338(x + dx, y + dy, z + dz); }
    /** up */ public class_2338 method_10084() { return offset(0, 1, 0); }
    /** down */ public class_2338 method_10074() { return offset(0, -1, 0); }
    /** north */ public class_2338 method_10095() { return offset(0, 0, -1); }
    /** south */ public class_2338 method_10072() { return offset(0, 0, 1); }
    /** east */ public class_2338 method_10078() { return offset(1, 0, 0); }
    /** west */ public class_2338 method_10067() { return offset(-1, 0, 0); }
}
