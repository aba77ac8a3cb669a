// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// ParticleFactory
package net.minecraft;

public interface class_707<T extends class_2394> {
    /** createParticle */ class_703 method_3090(T type, class_638 world, double x, double y, double z, double vx, double vy, double vz);
}
