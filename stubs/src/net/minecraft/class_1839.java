// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// UseAction
package net.minecraft;

public enum class_1839 { /** NONE */ field_8952, /** BOW */ field_8953 }
