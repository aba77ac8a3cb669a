/*
 * Looks up each asset path through the test class loader after Launcher.launch() has run, so the
 * model plugins, the sound registry and the key bindings are filled. JSON files are parsed with
 * Gson to check the keys and texture names inside them.
 */
package dev.renneto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.renneto.client.BeamRenderer;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.loader.Launcher;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** Every resource the code names has its file. */
class ResourcesTest {
    private static String file(String path) { return "assets/renneto/" + path; }

    /**
     * Fails with the path as its message, so the missing file is named.
     */
    private static void exists(String path) { assertNotNull(ResourcesTest.class.getClassLoader().getResource(path), path); }

    private static JsonObject json(String path) throws Exception {
        // Checked first, so a missing file fails with its path rather than with a null stream in
        // the reader.
        exists(path);
        try (var in = new InputStreamReader(ResourcesTest.class.getClassLoader().getResourceAsStream(path), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    @Test
    void everyNamedResourceResolves() throws Exception {
        Launcher.launch();
        // Texture identifiers are used as file paths under assets/renneto exactly as they stand,
        // so their paths must carry folder and extension.
        for (class_2960 texture : List.of(BeamRenderer.BEAM_SIDE, BeamRenderer.BEAM_END, BeamRenderer.WELD_GLOBULE)) exists("assets/renneto/" + texture.path);
        List<class_2960> models = new ArrayList<>();
        ModelLoadingPlugin.runAll(models::add);
        // Exactly nine model ids come from the registered loading plugins.
        assertEquals(9, models.size());
        for (class_2960 model : models) json(file("models/" + model.path + ".json"));
        JsonObject sounds = json(file("sounds.json"));
        for (String sound : List.of("grinder_start", "grinder_motor", "grinder_cut", "grinder_stop")) {
            assertNotNull(class_7923.field_41172.get(new class_2960("renneto", sound)));
            assertTrue(sounds.has(sound), sound);
            // Each sound needs a registry entry, a sounds.json key and an .ogg file.
            exists(file("sounds/" + sound + ".ogg"));
        }
        for (String particle : List.of("welding_arc", "grinder_spark")) {
            // The first texture in each particle definition must be renneto:<name>, with its png
            // under textures/particle.
            assertEquals("renneto:" + particle, json(file("particles/" + particle + ".json")).getAsJsonArray("textures").get(0).getAsString());
            exists(file("textures/particle/" + particle + ".png"));
        }
        JsonObject lang = json(file("lang/en_us.json"));
        for (String item : List.of("short_beam", "steel_beam", "long_beam", "beam_offcut", "angle_grinder", "wheel", "gravitron", "drill", "welder", "bolt")) {
            assertTrue(lang.has("item.renneto." + item), item);
            json(file("models/item/" + item + ".json"));
        }
        assertTrue(lang.has("entity.renneto.beam"));
        // Only bindings in the renneto category need translations.
        for (var key : KeyBindingHelper.REGISTERED) if (key.category.equals("category.renneto")) assertTrue(lang.has(key.translationKey), key.translationKey);
        assertTrue(lang.has("category.renneto"));
    }
}
