// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// Window
package net.minecraft;

public final class class_1041 {
    /** getScaledWidth */ public int method_4486() { return 427; }
    /** getScaledHeight */ public int method_4502() { return 240; }
}
