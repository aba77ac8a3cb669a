// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// Random
package net.minecraft;

public final class class_5819 {
    private final java.util.Random random;
    public class_5819(long seed) { random = new java.util.Random(seed); }
    /** nextInt */ public int method_43048(int bound) { return random.nextInt(bound); }
    /** nextFloat */ public float method_43057() { return random.nextFloat(); }
    /** nextDouble */ public double method_43058() { return random.nextDouble(); }
    public double nextGaussian() { return random.nextGaussian(); }
}
