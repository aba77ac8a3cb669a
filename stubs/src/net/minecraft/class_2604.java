// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// EntitySpawnS2CPacket: carries what a client needs to make its copy
package net.minecraft;

public record class_2604(class_1299<?> type, int id, java.util.UUID uuid, double x, double y, double z) implements class_2596<class_2602> {
    public class_2604(class_1297 e) { this(e.type, e.method_5628(), e.method_5667(), e.method_23317(), e.method_23318(), e.method_23321()); }
}
