// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// Hand
package net.minecraft;

public enum class_1268 { /** MAIN_HAND */ field_5808, /** OFF_HAND */ field_5810 }
