// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// NbtCompound: typed values by key
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_2487 implements class_2520 {
    /** Leaf values are immutable, so a copy shares them. */
    private record Leaf(Object value) implements class_2520 { public class_2520 copy() { return this; } }
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    private Object leaf(String key) { return entries.get(key) instanceof Leaf l ? l.value : null; }
    private void putLeaf(String key, Object value) { entries.put(key, new Leaf(value)); }
    /** contains */ public boolean method_10545(String key) { return entries.containsKey(key); }
    /** remove */ public void method_10551(String key) { entries.remove(key); }
    /** put */ public class_2520 method_10566(String key, class_2520 value) { return entries.put(key, value); }
    /** putLong */ public void method_10544(String key, long v) { putLeaf(key, v); }
    /** putDouble */ public void method_10549(String key, double v) { putLeaf(key, v); }
    /** putInt */ public void method_10569(String key, int v) { putLeaf(key, v); }
    /** putBoolean */ public void method_10556(String key, boolean v) { putLeaf(key, v); }
    /** putString */ public void method_10582(String key, String v) { putLeaf(key, v); }
    /** putUuid */ public void method_25927(String key, UUID v) { putLeaf(key, v); }
    /** getLong */ public long method_10537(String key) { return leaf(key) instanceof Number n ? n.longValue() : 0; }
    /** getDouble */ public double method_10574(String key) { return leaf(key) instanceof Number n ? n.doubleValue() : 0; }
    /** getInt */ public int method_10550(String key) { return leaf(key) instanceof Number n ? n.intValue() : 0; }
    /** getBoolean */ public boolean method_10577(String key) { return leaf(key) instanceof Boolean b && b; }
    /** getString */ public String method_10558(String key) { return leaf(key) instanceof String s ? s : ""; }
    /** containsUuid */ public boolean method_25928(String key) { return leaf(key) instanceof UUID; }
    /** getUuid */ public UUID method_25926(String key) { return (UUID) leaf(key); }
    /** getCompound: an empty compound when absent */ public class_2487 method_10562(String key) { return entries.get(key) instanceof class_2487 c ? c : new class_2487(); }
    /** getList: type 10 keeps the compounds */
    public class_2499 method_10554(String key, int type) {
        // Returns a new list, so adding to it leaves the compound unchanged, and only type 10
        // filters anything, by element, while Minecraft returns the stored list itself, or an
        // empty one when its element type differs.
        class_2499 out = new class_2499();
        if (entries.get(key) instanceof class_2499 list) for (class_2520 e : list) if (type != 10 || e instanceof class_2487) out.add(e);
        return out;
    }
    @Override public class_2487 copy() { class_2487 out = new class_2487(); entries.forEach((k, v) -> out.entries.put(k, v.copy())); return out; }
    @Override public boolean equals(Object o) { return o instanceof class_2487 c && c.entries.equals(entries); }
    @Override public int hashCode() { return entries.hashCode(); }
    /**
     * Prints the map's own form, not Minecraft's SNBT text.
     */
    @Override public String toString() { return entries.toString(); }
}
