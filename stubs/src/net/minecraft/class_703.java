// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// Particle: ages, falls by its gravity and moves by its velocity
package net.minecraft;

public abstract class class_703 {
    protected final class_638 world;
    public double x, y, z;
    /** random */ protected final class_5819 field_3840 = new class_5819(7);
    /** red, green, blue, alpha */ protected float field_3861 = 1, field_3842 = 1, field_3859 = 1, field_3841 = 1;
    /** gravityStrength */ protected float field_3844;
    /** velocityMultiplier */ protected float field_28786 = .98f;
    /** maxAge, age */ protected int field_3847, field_3866;
    /** velocityX, Y, Z */ protected double field_3852, field_3869, field_3850;
    /** collidesWithWorld */ protected boolean field_3862 = true;
    private boolean dead;
    protected class_703(class_638 world, double x, double y, double z) {
        this.world = world; this.x = x; this.y = y; this.z = z;
        field_3847 = (int) (4 / (field_3840.method_43057() * .9f + .1f));
    }
    protected class_703(class_638 world, double x, double y, double z, double vx, double vy, double vz) {
        this(world, x, y, z); field_3852 = vx; field_3869 = vy; field_3850 = vz;
    }
    public boolean isAlive() { return !dead; }
    /** getBrightness */ public int method_3068(float tint) { return 0; }
    /** getType */ public abstract class_3999 method_18122();
    /** tick */
    public void method_3070() {
        if (field_3866++ >= field_3847) { dead = true; return; }
        field_3869 -= .04 * field_3844;
        x += field_3852; y += field_3869; z += field_3850;
        field_3852 *= field_28786; field_3869 *= field_28786; field_3850 *= field_28786;
    }
}
