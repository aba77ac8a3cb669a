// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// TextRenderer
package net.minecraft;

public final class class_327 {
    /** getWidth: six pixels a character */ public int method_1727(String text) { return 6 * text.length(); }
}
