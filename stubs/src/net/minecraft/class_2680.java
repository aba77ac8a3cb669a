// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// BlockState
package net.minecraft;

public final class class_2680 {
    public final class_2248 block;
    class_2680(class_2248 block) { this.block = block; }
    /** isAir */ public boolean method_26215() { return block == class_2246.field_10124; }
    /** isOf */ public boolean method_27852(class_2248 other) { return block == other; }
    @Override public String toString() { return block.name; }
}
