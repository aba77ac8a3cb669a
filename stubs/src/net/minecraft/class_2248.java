// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// Block
package net.minecraft;

public class class_2248 {
    public final String name; public final boolean collides; private final class_2680 state;
    public class_2248(String name, boolean collides) { this.name = name; this.collides = collides; state = new class_2680(this); }
    /** getDefaultState */ public class_2680 method_9564() { return state; }
    @Override public String toString() { return name; }
}
