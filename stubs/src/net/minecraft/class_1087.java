// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// BakedModel
package net.minecraft;

public record class_1087(class_2960 id) {
    public static final class_1087 MISSING = new class_1087(new class_2960("minecraft", "missing"));
}
