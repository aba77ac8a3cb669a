// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// RenderLayer
package net.minecraft;

public record class_1921(String name, class_2960 texture) {
    /** getEntitySolid */ public static class_1921 method_23572(class_2960 texture) { return new class_1921("entity_solid", texture); }
    /** getEntityTranslucent */ public static class_1921 method_23580(class_2960 texture) { return new class_1921("entity_translucent", texture); }
    /** getLines */ public static class_1921 method_23594() { return new class_1921("lines", null); }
}
