// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// ItemConvertible
package net.minecraft;

public interface class_1935 {
    /** asItem */ class_1792 method_8389();
}
