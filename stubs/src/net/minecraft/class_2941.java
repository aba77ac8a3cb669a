// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// TrackedDataHandler: copies a value for another side
package net.minecraft;

public interface class_2941<T> { T copy(T value); }
