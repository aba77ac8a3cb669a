// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// TypeFilter
package net.minecraft;

public interface class_5575<B, T extends B> {
    /** downcast: null when the value is not of the type */ T method_31796(B value);
}
