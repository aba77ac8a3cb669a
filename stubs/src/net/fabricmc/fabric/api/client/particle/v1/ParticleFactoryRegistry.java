// Stand-in for the host (Fabric Loader and Fabric API): not part of the mod.
// ParticleFactoryRegistry: a factory per particle type
package net.fabricmc.fabric.api.client.particle.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2394;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

public final class ParticleFactoryRegistry {
    public interface PendingParticleFactory<T extends class_2394> { class_707<T> create(FabricSpriteProvider sprites); }
    private static final ParticleFactoryRegistry INSTANCE = new ParticleFactoryRegistry();
    private final Map<class_2394, class_707<?>> factories = new HashMap<>();
    public static ParticleFactoryRegistry getInstance() { return INSTANCE; }
    public <T extends class_2394> void register(T type, PendingParticleFactory<T> factory) { factories.put(type, factory.create(new FabricSpriteProvider() {})); }
    /** Makes a particle of that type, or null when no factory is registered. */
    @SuppressWarnings("unchecked")
    public <T extends class_2394> class_703 create(T type, class_638 world, double x, double y, double z, double vx, double vy, double vz) {
        class_707<T> factory = (class_707<T>) factories.get(type);
        return factory == null ? null : factory.method_3090(type, world, x, y, z, vx, vy, vz);
    }
}
