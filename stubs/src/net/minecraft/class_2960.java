// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// Identifier
package net.minecraft;

public final class class_2960 {
    public final String namespace, path;
    public class_2960(String namespace, String path) { this.namespace = namespace; this.path = path; }
    @Override public boolean equals(Object o) { return o instanceof class_2960 i && i.namespace.equals(namespace) && i.path.equals(path); }
    @Override public int hashCode() { return namespace.hashCode() * 31 + path.hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }
}
