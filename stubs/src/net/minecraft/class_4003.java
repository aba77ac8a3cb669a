// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// SpriteBillboardParticle
package net.minecraft;

public abstract class class_4003 extends class_3940 {
    public class_4002 sprite;
    protected class_4003(class_638 world, double x, double y, double z) { super(world, x, y, z); }
    protected class_4003(class_638 world, double x, double y, double z, double vx, double vy, double vz) { super(world, x, y, z, vx, vy, vz); }
    /** setSprite */ protected void method_18140(class_4002 sprites) { sprite = sprites; }
}
