// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// PlayerAbilities
package net.minecraft;

public final class class_1656 {
    /** creativeMode */ public boolean field_7477;
}
