// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// Camera
package net.minecraft;

public record class_4184(class_243 pos) {
    /** getPos */ public class_243 method_19326() { return pos; }
}
