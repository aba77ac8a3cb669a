// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// SpriteProvider
package net.minecraft;

public interface class_4002 {}
