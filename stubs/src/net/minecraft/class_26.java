// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// PersistentStateManager: states by name, read from saved compounds
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public final class class_26 {
    private final Map<String, class_18> loaded = new HashMap<>();
    /** Saved compounds by name, as on disk. */
    public final Map<String, class_2487> saved;
    public class_26(Map<String, class_2487> saved) { this.saved = saved; }
    /** getOrCreate */
    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(Function<class_2487, T> read, Supplier<T> create, String name) {
        return (T) loaded.computeIfAbsent(name, n -> saved.containsKey(n) ? read.apply(saved.get(n).copy()) : create.get());
    }
    /** Writes each state marked dirty to the saved compounds. */
    public void save() { loaded.forEach((name, state) -> { if (state.dirty) saved.put(name, state.method_75(new class_2487())); state.dirty = false; }); }
}
