// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// MutableText
package net.minecraft;

public class class_5250 extends class_2561 {
    class_5250(String content) { super(content); }
}
