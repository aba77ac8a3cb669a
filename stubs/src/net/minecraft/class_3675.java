// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// InputUtil
package net.minecraft;

public final class class_3675 {
    /** Key */ public record class_306(class_307 type, int code) {}
    /** Type */
    public enum class_307 {
        /** KEYSYM */ field_1668;
        /** createFromCode */ public class_306 method_1447(int code) { return new class_306(this, code); }
    }
}
