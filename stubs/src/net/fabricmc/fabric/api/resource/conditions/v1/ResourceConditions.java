// Stand-in for the host (Fabric Loader and Fabric API): not part of the mod.
// ResourceConditions
package net.fabricmc.fabric.api.resource.conditions.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.google.gson.JsonObject;
import net.minecraft.class_2960;

public final class ResourceConditions {
    private static final Map<class_2960, Predicate<JsonObject>> CONDITIONS = new HashMap<>();
    public static void register(class_2960 id, Predicate<JsonObject> condition) { CONDITIONS.put(id, condition); }
    /** Whether a resource under this condition loads. */
    public static boolean test(class_2960 id, JsonObject json) { return CONDITIONS.get(id).test(json); }
}
