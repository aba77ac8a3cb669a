// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// RegistryKey
package net.minecraft;

public record class_5321<T>(class_2960 registry, class_2960 value) {}
