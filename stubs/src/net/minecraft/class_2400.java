// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// DefaultParticleType
package net.minecraft;

public class class_2400 implements class_2394 {
    public final boolean alwaysSpawn;
    public class_2400(boolean alwaysSpawn) { this.alwaysSpawn = alwaysSpawn; }
}
