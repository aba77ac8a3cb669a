// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// ItemCooldownManager
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1796 {
    private final Map<class_1792, Integer> left = new HashMap<>();
    /** set */ public void method_7906(class_1792 item, int ticks) { left.put(item, ticks); }
    public boolean isCoolingDown(class_1792 item) { return left.containsKey(item); }
    void tick() { left.replaceAll((i, t) -> t - 1); left.values().removeIf(t -> t <= 0); }
}
