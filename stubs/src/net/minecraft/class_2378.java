// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// Registry: ids to values
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2378<T> {
    private final Map<class_2960, T> values = new LinkedHashMap<>();
    /** register */ public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) { registry.values.put(id, value); return value; }
    /** get */ public T get(class_2960 id) { return values.get(id); }
}
