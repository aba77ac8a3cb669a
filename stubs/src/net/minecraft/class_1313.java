// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// MovementType
package net.minecraft;

public enum class_1313 { /** SELF */ field_6308 }
