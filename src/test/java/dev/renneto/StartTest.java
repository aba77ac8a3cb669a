/*
 * Checks that launching through Launcher registers the mod's content and key bindings under the
 * renneto namespace. Both tests call Launcher.launch. The key test relies on
 * KeyBindingHelper.REGISTERED, a static list, holding a single set of renneto bindings. It then
 * builds a game with Launcher.newGame and ticks it once.
 */
package dev.renneto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.loader.Launcher;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 1: the mod starts from fabric.mod.json and registers its content. */
class StartTest {
    /**
     * Every lookup below goes through this, so all ids share the renneto namespace.
     */
    private static class_2960 id(String path) { return new class_2960("renneto", path); }

    @Test
    void entrypointsRegisterEverything() {
        Launcher.launch();
        // The name is also the assertion message, so a failure names the missing entry.
        for (String item : List.of("short_beam", "steel_beam", "long_beam", "beam_offcut", "angle_grinder", "wheel", "gravitron", "drill", "welder", "bolt"))
            assertNotNull(class_7923.field_41178.get(id(item)), item);
        // assertSame, not assertEquals: the looked-up entry must be the very object held in
        // Renneto.BEAM.
        assertSame(Renneto.BEAM, class_7923.field_41177.get(id("beam")));
        for (String sound : List.of("grinder_start", "grinder_motor", "grinder_cut", "grinder_stop"))
            assertNotNull(class_7923.field_41172.get(id(sound)), sound);
        assertSame(Renneto.WELDING_ARC, class_7923.field_41180.get(id("welding_arc")));
        assertSame(Renneto.GRINDER_SPARK, class_7923.field_41180.get(id("grinder_spark")));
        var group = class_7923.field_44687.get(id("workshop"));
        assertEquals("Renneto Workshop", group.displayName.toString());
        // The list is compared in order, so the order in which the mod adds entries to the group
        // matters.
        assertEquals(List.of(Renneto.SHORT, Renneto.STEEL, Renneto.LONG, Renneto.GRAVITRON, Renneto.WELDER, Renneto.GRINDER, Renneto.WHEEL), group.items());
    }

    /** Job 19: the ten bindings; on the first client tick "further" bound to V moves back to N. */
    @Test
    void keySetup() {
        Launcher.launch();
        // If the bindings were registered twice, this filter would keep twenty and the name list
        // below would fail.
        var keys = KeyBindingHelper.REGISTERED.stream().filter(k -> k.category.equals("category.renneto")).toList();
        // Only the part after key.renneto. is compared, and in order: index 7 is further and index
        // 9 is clamp.
        assertEquals(List.of("lock", "yaw_right", "yaw_left", "pitch_up", "pitch_down", "roll_right", "roll_left", "further", "closer", "clamp"),
                keys.stream().map(k -> k.translationKey.substring("key.renneto.".length())).toList());
        // The rebinding happens before newGame, so the first tick already sees further on V, the
        // key clamp holds.
        class_304 further = keys.get(7);
        further.method_1422(class_3675.class_307.field_1668.method_1447(GLFW.GLFW_KEY_V));
        class_304.method_1426();
        var g = Launcher.newGame();
        // Read before the tick so the assertion can demand exactly one more write, not just some.
        int writes = g.client().field_1690.writes;
        g.tick(1);
        assertEquals(GLFW.GLFW_KEY_N, further.boundCode());
        assertEquals(writes + 1, g.client().field_1690.writes);
        // clamp keeps V, so only further is moved to settle the clash.
        assertEquals(GLFW.GLFW_KEY_V, keys.get(9).boundCode());
    }
}
