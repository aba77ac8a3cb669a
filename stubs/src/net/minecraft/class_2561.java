// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// Text
package net.minecraft;

public class class_2561 {
    private final String content;
    protected class_2561(String content) { this.content = content; }
    /** literal */ public static class_5250 method_43470(String text) { return new class_5250(text); }
    @Override public String toString() { return content; }
}
