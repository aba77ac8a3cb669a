// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// Blocks
package net.minecraft;

public final class class_2246 {
    /** AIR */ public static final class_2248 field_10124 = new class_2248("air", false);
    /** LIGHT */ public static final class_2248 field_31037 = new class_2248("light", false);
    public static final class_2248 field_10085 = new class_2248("block_10085", true);
    public static final class_2248 field_10421 = new class_2248("block_10421", true);
    public static final class_2248 field_10458 = new class_2248("block_10458", true);
    public static final class_2248 field_28896 = new class_2248("block_28896", true);
}
