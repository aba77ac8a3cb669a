// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// TrackedData
package net.minecraft;

public record class_2940<T>(int id, class_2941<T> handler) {}
