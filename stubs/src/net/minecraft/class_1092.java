// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// BakedModelManager: models added through ModelLoadingPlugin, loaded from their JSON
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;

public final class class_1092 {
    private final Map<class_2960, class_1087> models = new HashMap<>();
    /** Loads each model that the plugins add; one whose JSON is missing stays the missing model. */
    public void reload() {
        models.clear();
        ModelLoadingPlugin.runAll(id -> {
            if (getClass().getClassLoader().getResource("assets/" + id.namespace + "/models/" + id.path + ".json") != null) models.put(id, new class_1087(id));
        });
    }
    /** getModel (Fabric API) */ public class_1087 getModel(class_2960 id) { return models.getOrDefault(id, class_1087.MISSING); }
}
