// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// SoundCategory
package net.minecraft;

public enum class_3419 { /** PLAYERS */ field_15248 }
