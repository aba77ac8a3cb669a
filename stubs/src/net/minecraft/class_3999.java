// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// ParticleTextureSheet
package net.minecraft;

public interface class_3999 {
    /** PARTICLE_SHEET_LIT */ class_3999 field_17830 = new class_3999() {};
}
