// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// ModelTransformationMode
package net.minecraft;

public enum class_811 { /** NONE */ field_4315, /** GUI */ field_4317 }
