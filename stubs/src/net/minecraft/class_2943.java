// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// TrackedDataHandlerRegistry
package net.minecraft;

public final class class_2943 {
    /** NBT_COMPOUND */ public static final class_2941<class_2487> field_13318 = class_2487::copy;
}
