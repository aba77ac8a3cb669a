/*
 * A particle that stays where it was spawned, ignoring the factory's velocity arguments, and
 * reports a constant light value. Each tick it shrinks by 15 percent. Factory builds it with the
 * sprite it was given.
 */
package dev.renneto.client;

import net.minecraft.class_2400;
import net.minecraft.class_3999;
import net.minecraft.class_4002;
import net.minecraft.class_4003;
import net.minecraft.class_638;
import net.minecraft.class_703;
import net.minecraft.class_707;

public final class WeldingArcParticle extends class_4003 {
    private WeldingArcParticle(class_638 world, double x, double y, double z, class_4002 sprite) {
        super(world, x, y, z);
        method_18140(sprite); field_3847 = 2; field_17867 = 0.3F; field_3861 = 1F;
        field_3842 = 0.98F; field_3859 = 1F; field_3841 = 1F; field_3862 = false;
    }

    /**
     * Constant regardless of delta or surroundings.
     */
    @Override public int method_3068(float delta) { return 0xF000F0; }

    @Override public class_3999 method_18122() { return class_3999.field_17830; }

    /**
     * field_17867 starts at 0.3 and is scaled by 0.85 after each tick: 0.3, 0.255, about 0.217,
     * and so on.
     */
    @Override public void method_3070() { super.method_3070(); field_17867 *= 0.85F; }

    public record Factory(class_4002 sprite) implements class_707<class_2400> {
        @Override public class_703 method_3090(class_2400 type, class_638 world,
                                               double x, double y, double z, double vx, double vy, double vz) {
            // vx, vy and vz are discarded.
            return new WeldingArcParticle(world, x, y, z, sprite);
        }
    }
}
