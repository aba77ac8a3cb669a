// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// BillboardParticle
package net.minecraft;

public abstract class class_3940 extends class_703 {
    /** scale */ protected float field_17867 = .1f;
    protected class_3940(class_638 world, double x, double y, double z) { super(world, x, y, z); }
    protected class_3940(class_638 world, double x, double y, double z, double vx, double vy, double vz) { super(world, x, y, z, vx, vy, vz); }
}
