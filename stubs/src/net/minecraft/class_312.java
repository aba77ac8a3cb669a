// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// Mouse
package net.minecraft;

public class class_312 {
    /** client */ private final class_310 field_1779;
    /** cursorDeltaX */ private double field_1789;
    /** cursorDeltaY */ private double field_1787;
    public boolean cursorLocked = true;
    class_312(class_310 client) { field_1779 = client; }
    /** isCursorLocked */ public boolean method_1613() { return cursorLocked; }
    /** The host's cursor event. */
    public void move(double dx, double dy) { field_1789 += dx; field_1787 += dy; method_1606(); }
    /** updateMouse: turns the player's view by the cursor deltas */
    public void method_1606() {
        class_746 p = field_1779.field_1724;
        if (p != null) p.setRotation(p.method_36454() + (float) (field_1789 * .15), Math.max(-90, Math.min(90, p.method_36455() + (float) (field_1787 * .15))));
        field_1789 = 0; field_1787 = 0;
    }
    /** onMouseScroll: changes the hotbar slot, which the stand-in does not hold */
    public void method_1598(long window, double horizontal, double vertical) {}
}
