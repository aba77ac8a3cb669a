// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// PersistentState
package net.minecraft;

public abstract class class_18 {
    boolean dirty;
    /** writeNbt */ public abstract class_2487 method_75(class_2487 nbt);
    /** markDirty */ public void method_80() { dirty = true; }
}
