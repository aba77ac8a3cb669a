// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// Screen
package net.minecraft;

public class class_437 {}
