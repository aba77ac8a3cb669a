// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// LivingEntity: hands and item use
package net.minecraft;

public abstract class class_1309 extends class_1297 {
    private class_1799 main = class_1799.EMPTY, off = class_1799.EMPTY;
    private class_1799 active = class_1799.EMPTY;
    private class_1268 activeHand = class_1268.field_5808;
    private int useTimeLeft;
    protected class_1309(class_1299<?> type, class_1937 world) { super(type, world); }
    /** getStackInHand */ public class_1799 method_5998(class_1268 hand) { return hand == class_1268.field_5808 ? main : off; }
    public void setStackInHand(class_1268 hand, class_1799 stack) { if (hand == class_1268.field_5808) main = stack; else off = stack; }
    /** getMainHandStack */ public class_1799 method_6047() { return main; }
    /** getOffHandStack */ public class_1799 method_6079() { return off; }
    /** setCurrentHand: starts a use with getMaxUseTime ticks left */
    public void method_6019(class_1268 hand) {
        class_1799 stack = method_5998(hand);
        if (stack.isEmpty() || method_6115()) return;
        active = stack; activeHand = hand; useTimeLeft = stack.method_7909().method_7881(stack);
    }
    /** isUsingItem */ public boolean method_6115() { return !active.isEmpty(); }
    /** getActiveItem */ public class_1799 method_6030() { return active; }
    public int useTimeLeft() { return useTimeLeft; }
    /** Mirrors another side's use onto this entity. */
    public void setActiveUse(class_1799 stack, int left) { active = stack; useTimeLeft = left; }
    /** stopUsingItem: calls onStoppedUsing and ends the use */
    public void method_6075() {
        if (!active.isEmpty()) active.method_7909().method_7840(active, method_37908(), this, useTimeLeft);
        active = class_1799.EMPTY; useTimeLeft = 0;
    }
    /** One tick of an active use: usageTick with the ticks left, then count down. */
    protected void tickActiveItem() {
        if (active.isEmpty()) return;
        if (method_5998(activeHand) != active) { active = class_1799.EMPTY; return; }
        active.method_7909().method_7852(method_37908(), this, active, useTimeLeft);
        if (--useTimeLeft <= 0) method_6075();
    }
}
