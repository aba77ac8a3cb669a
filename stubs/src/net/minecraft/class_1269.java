// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// ActionResult
package net.minecraft;

public enum class_1269 {
    /** SUCCESS */ field_5812, /** CONSUME */ field_21466, /** PASS */ field_5811, /** FAIL */ field_5814;
    /** success(swingHand) */ public static class_1269 method_29236(boolean swing) { return swing ? field_5812 : field_21466; }
    public boolean isAccepted() { return this == field_5812 || this == field_21466; }
}
