// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// EntityRendererFactory
package net.minecraft;

public interface class_5617<T extends class_1297> {
    /** Context */ final class class_5618 {}
    class_897<T> create(class_5618 context);
}
