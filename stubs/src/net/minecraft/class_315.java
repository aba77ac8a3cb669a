// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// GameOptions
package net.minecraft;

public final class class_315 {
    /** sneakKey */ public final class_304 field_1832 = new class_304("key.sneak", class_3675.class_307.field_1668, 340, "key.categories.movement");
    /** hudHidden */ public boolean field_1842;
    public int writes;
    /** write: saves the options */ public void method_1640() { writes++; }
}
