// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// ItemStack: an item, a count and NBT
package net.minecraft;

public final class class_1799 {
    public static final class_1799 EMPTY = new class_1799(null, 0);
    private final class_1792 item; private int count; private class_2487 nbt;
    public class_1799(class_1935 item) { this(item, 1); }
    public class_1799(class_1935 item, int count) { this.item = item == null ? null : item.method_8389(); this.count = item == null ? 0 : count; }
    /** getItem */ public class_1792 method_7909() { return isEmpty() ? null : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public boolean isEmpty() { return item == null || count <= 0; }
    /** decrement */ public void method_7934(int amount) { count -= amount; }
    /** isOf */ public boolean method_31574(class_1792 other) { return !isEmpty() && item == other; }
    /** hasNbt */ public boolean method_7985() { return nbt != null; }
    /** getNbt */ public class_2487 method_7969() { return nbt; }
    /** getOrCreateNbt */ public class_2487 method_7948() { if (nbt == null) nbt = new class_2487(); return nbt; }
    public class_1799 copy() { class_1799 out = new class_1799(item, count); out.nbt = nbt == null ? null : nbt.copy(); return out; }
}
