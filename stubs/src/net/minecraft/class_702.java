// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// ParticleManager: makes particles through the registered factories and ticks them
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.particle.v1.ParticleFactoryRegistry;

public final class class_702 {
    public final List<class_703> particles = new ArrayList<>();
    private final class_5819 random = new class_5819(3);
    /** addParticle */ public void method_3058(class_703 particle) { particles.add(particle); }
    /** A server's spawnParticles: count 0 gives one particle moving by offset × speed, else count at random offsets. */
    void spawn(class_2394 effect, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        if (count == 0) { add(effect, x, y, z, dx * speed, dy * speed, dz * speed); return; }
        for (int i = 0; i < count; i++)
            add(effect, x + random.nextGaussian() * dx, y + random.nextGaussian() * dy, z + random.nextGaussian() * dz,
                    random.nextGaussian() * speed, random.nextGaussian() * speed, random.nextGaussian() * speed);
    }
    private void add(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) {
        class_703 p = ParticleFactoryRegistry.getInstance().create(effect, class_310.method_1551().field_1687, x, y, z, vx, vy, vz);
        if (p != null) method_3058(p);
    }
    void tick() { for (class_703 p : new ArrayList<>(particles)) p.method_3070(); particles.removeIf(p -> !p.isAlive()); }
}
