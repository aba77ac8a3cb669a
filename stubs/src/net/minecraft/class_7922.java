// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// DefaultedRegistry
package net.minecraft;

public class class_7922<T> extends class_2378<T> {}
