// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// OverlayTexture
package net.minecraft;

public final class class_4608 {
    /** DEFAULT_UV */ public static final int field_21444 = 655360;
}
