// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// SoundEvents: two vanilla sounds
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14785 = class_3414.method_47908(new class_2960("minecraft", "sound_14785"));
    public static final class_3414 field_15102 = class_3414.method_47908(new class_2960("minecraft", "sound_15102"));
}
