// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// ItemEntity: a dropped stack
package net.minecraft;

public class class_1542 extends class_1297 {
    public class_1799 stack = class_1799.EMPTY;
    public class_1542(class_1299<?> type, class_1937 world) { super(type, world); }
    @Override protected void method_5693() {}
    @Override protected void method_5749(class_2487 nbt) {}
    @Override protected void method_5652(class_2487 nbt) {}
    @Override public class_2596<class_2602> method_18002() { return new class_2604(this); }
}
