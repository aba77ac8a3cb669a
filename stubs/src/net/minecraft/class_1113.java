// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// SoundInstance
package net.minecraft;

public interface class_1113 {
    /** shouldAlwaysPlay */ default boolean method_4785() { return false; }
    /** createRandom */ static class_5819 method_43221() { return new class_5819(System.nanoTime()); }
}
