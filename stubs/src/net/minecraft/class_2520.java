// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// NbtElement
package net.minecraft;

public interface class_2520 {
    /** A deep copy. */
    class_2520 copy();
}
