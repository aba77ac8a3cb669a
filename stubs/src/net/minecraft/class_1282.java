// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// DamageSource
package net.minecraft;

public record class_1282(class_1297 attacker) {
    /** getAttacker */ public class_1297 method_5529() { return attacker; }
}
