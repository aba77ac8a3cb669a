// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// SpawnGroup
package net.minecraft;

public enum class_1311 { /** MISC */ field_17715 }
