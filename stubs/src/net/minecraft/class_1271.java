// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// TypedActionResult
package net.minecraft;

public record class_1271<T>(class_1269 result, T value) {
    /** getResult */ public class_1269 method_5467() { return result; }
    /** success */ public static <T> class_1271<T> method_22427(T v) { return new class_1271<>(class_1269.field_5812, v); }
    /** consume */ public static <T> class_1271<T> method_22428(T v) { return new class_1271<>(class_1269.field_21466, v); }
    /** pass */ public static <T> class_1271<T> method_22430(T v) { return new class_1271<>(class_1269.field_5811, v); }
    /** fail */ public static <T> class_1271<T> method_22431(T v) { return new class_1271<>(class_1269.field_5814, v); }
    /** success(value, swingHand) */ public static <T> class_1271<T> method_29237(T v, boolean swing) { return swing ? method_22427(v) : method_22428(v); }
}
