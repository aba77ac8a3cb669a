// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// DataTracker: tracked values of an entity; set() marks dirty and calls onTrackedDataSet
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class class_2945 {
    private static final Map<Class<?>, Integer> COUNTS = new HashMap<>();
    private final class_1297 entity;
    private final Map<class_2940<?>, Object> values = new LinkedHashMap<>();
    private final Map<class_2940<?>, Boolean> dirty = new LinkedHashMap<>();
    public class_2945(class_1297 entity) { this.entity = entity; }
    /** registerData: ids count up per class */
    public static <T> class_2940<T> method_12791(Class<? extends class_1297> owner, class_2941<T> handler) {
        int id = COUNTS.merge(owner, 1, Integer::sum) - 1;
        return new class_2940<>(id, handler);
    }
    /** startTracking */ public <T> void method_12784(class_2940<T> data, T value) { values.put(data, value); }
    /** get */ @SuppressWarnings("unchecked") public <T> T method_12789(class_2940<T> data) { return (T) values.get(data); }
    /** set */
    public <T> void method_12778(class_2940<T> data, T value) {
        if (Objects.equals(values.get(data), value)) return;
        values.put(data, value); dirty.put(data, true); entity.method_5674(data);
    }
    /** Copies every value (all) or the changed ones onto another side's tracker, which runs its own set. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sendTo(class_2945 other, boolean all) {
        for (var e : values.entrySet()) if (all || dirty.containsKey(e.getKey())) {
            class_2940 data = e.getKey(); other.method_12778(data, data.handler().copy(e.getValue()));
        }
        dirty.clear();
    }
}
