// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// ClientPlayerEntity: a player as a client sees it
package net.minecraft;

public class class_746 extends class_1657 {
    public class_746(class_638 world) { super(world); }
    @Override public void method_5773() {}
}
