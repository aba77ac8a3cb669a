// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// MovingSoundInstance (with AbstractSoundInstance's fields)
package net.minecraft;

public abstract class class_1101 implements class_1113 {
    public final class_3414 sound;
    /** x, y, z */ protected double field_5439, field_5450, field_5449;
    /** volume */ protected float field_5442 = 1;
    /** pitch */ protected float field_5441 = 1;
    /** repeat */ protected boolean field_5446;
    /** repeatDelay */ protected int field_5451;
    /** relative */ protected boolean field_18936;
    private boolean done;
    protected class_1101(class_3414 sound, class_3419 category, class_5819 random) { this.sound = sound; }
    /** isDone */ public boolean method_4793() { return done; }
    /** setDone */ protected final void method_24876() { done = true; }
    /** tick */ public abstract void method_16896();
}
