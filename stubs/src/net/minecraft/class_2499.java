// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// NbtList
package net.minecraft;

public class class_2499 extends java.util.ArrayList<class_2520> implements class_2520 {
    @Override public class_2499 copy() { class_2499 out = new class_2499(); for (class_2520 e : this) out.add(e.copy()); return out; }
}
