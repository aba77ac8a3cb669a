/*
 * Defines a spark particle and a factory that scatters a burst of them in a cone. The factory
 * takes the given velocity as the burst's axis and speed, builds two tangents across it, and
 * spawns twelve sparks with jittered directions and speeds. Each spark keeps the velocity it is
 * given and dims and shrinks as it ages.
 */
package dev.renneto.client;

import dev.renneto.physics.V;

import net.minecraft.class_2400;
import net.minecraft.class_310;
import net.minecraft.class_3999;
import net.minecraft.class_4002;
import net.minecraft.class_4003;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

/** Short-lived, fully lit spark that shrinks and fades out. */
public final class GrinderSparkParticle extends class_4003 {
    private GrinderSparkParticle(class_638 world, double x, double y, double z,
                                 double vx, double vy, double vz, class_4002 sprite) {
        super(world, x, y, z, vx, vy, vz);
        method_18140(sprite);
        // The velocity passed in is set directly after the super constructor runs.
        field_3852 = vx;
        field_3869 = vy;
        field_3850 = vz;
        // Lifetime is 8 to 15 ticks and size 0.035 to 0.06.
        field_3847 = 8 + field_3840.method_43048(8);
        field_17867 = 0.035F + field_3840.method_43057() * 0.025F;
        field_3861 = 1.0F;
        field_3842 = 0.30F + field_3840.method_43057() * 0.30F;
        field_3859 = 0.015F;
        field_3844 = 0.50F;
        field_28786 = 0.92F;
        field_3862 = true;
    }

    /** Sparks glow regardless of the surrounding light. */
    @Override public int method_3068(float tint) { return 15728880; }
    @Override public class_3999 method_18122() { return class_3999.field_17830; }
    @Override public void method_3070() {
        super.method_3070();
        // Alpha falls linearly with age from 1 toward 0 at the end of the lifetime, and size
        // shrinks by 3% each tick.
        field_3841 = 1.0F - (float) field_3866 / field_3847;
        field_17867 *= 0.97F;
    }

    /** Spawns twelve sparks in a narrow cone around the given velocity. */
    public record Factory(class_4002 sprite)
            implements class_707<class_2400> {
        @Override
        public class_703 method_3090(class_2400 type,
                class_638 world, double x, double y, double z, double vx, double vy, double vz) {
            V normal = new V(vx, vy, vz);
            double speed = normal.length();
            // A near-zero velocity falls back to an upward axis with speed 0.42.
            V up = speed > 1.0e-8 ? normal.mul(1 / speed) : new V(0, 1, 0);
            if (speed < 1.0e-8) speed = 0.42;
            V tangentA = up.cross(new V(0, 1, 0));
            // When the axis is vertical its cross product with up vanishes, so the X axis is used;
            // for velocity (0, 0.5, 0) the tangents become (1, 0, 0) and (0, 0, 1).
            if (tangentA.length() < 1.0e-6) tangentA = new V(1, 0, 0);
            tangentA = tangentA.unit();
            V tangentB = tangentA.cross(up).unit();
            class_703 first = null;
            for (int count = 0; count < 12; count++) {
                class_5819 random = world.field_9229;
                // Offsets of up to 0.14 along one tangent and 0.22 along the other make the cone
                // wider across tangentB; each speed is then scaled by 0.70 to 1.30.
                V direction = up.add(tangentA.mul((random.method_43058() * 2 - 1) * 0.14))
                        .add(tangentB.mul((random.method_43058() * 2 - 1) * 0.22)).unit();
                V velocity = direction.mul(speed * (0.70 + random.method_43058() * 0.60));
                class_703 particle = new GrinderSparkParticle(
                        world, x, y, z, velocity.x(), velocity.y(), velocity.z(), sprite);
                // The first spark is returned for the caller to add, and the other eleven go
                // straight to the client's particle manager.
                if (count == 0) first = particle;
                else class_310.method_1551().field_1713.method_3058(particle);
            }
            return first;
        }
    }
}
