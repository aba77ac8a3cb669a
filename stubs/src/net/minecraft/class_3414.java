// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// SoundEvent
package net.minecraft;

public final class class_3414 {
    public final class_2960 id;
    private class_3414(class_2960 id) { this.id = id; }
    /** of */ public static class_3414 method_47908(class_2960 id) { return new class_3414(id); }
}
