// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// ParticleTypes: two vanilla particle types
package net.minecraft;

public final class class_2398 {
    public static final class_2400 field_11207 = new class_2400(false);
    public static final class_2400 field_29644 = new class_2400(false);
}
