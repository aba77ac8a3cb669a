// Stand-in for the host (Fabric Loader and Fabric API): not part of the mod.
// ModelLoadingPlugin
package net.fabricmc.fabric.api.client.model.loading.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_2960;

public interface ModelLoadingPlugin {
    interface Context { void addModels(class_2960... ids); }
    List<ModelLoadingPlugin> PLUGINS = new ArrayList<>();
    void onInitializeModelLoader(Context context);
    static void register(ModelLoadingPlugin plugin) { PLUGINS.add(plugin); }
    /** Runs every plugin at a model load, handing each added id to the loader. */
    static void runAll(Consumer<class_2960> loader) { for (ModelLoadingPlugin p : PLUGINS) p.onInitializeModelLoader(ids -> { for (class_2960 id : ids) loader.accept(id); }); }
}
