package dev.renneto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import net.fabricmc.loader.Launcher;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

/** Job 1: the mod starts from fabric.mod.json and registers its content. */
class StartTest {
    private static class_2960 id(String path) { return new class_2960("renneto", path); }

    @Test
    void entrypointsRegisterEverything() {
        Launcher.launch();
        for (String item : List.of("short_beam", "steel_beam", "long_beam", "beam_offcut", "angle_grinder", "wheel", "gravitron", "drill", "welder", "bolt"))
            assertNotNull(class_7923.field_41178.get(id(item)), item);
        assertSame(Renneto.BEAM, class_7923.field_41177.get(id("beam")));
        for (String sound : List.of("grinder_start", "grinder_motor", "grinder_cut", "grinder_stop"))
            assertNotNull(class_7923.field_41172.get(id(sound)), sound);
        assertSame(Renneto.WELDING_ARC, class_7923.field_41180.get(id("welding_arc")));
        assertSame(Renneto.GRINDER_SPARK, class_7923.field_41180.get(id("grinder_spark")));
        var group = class_7923.field_44687.get(id("workshop"));
        assertEquals("Renneto Workshop", group.displayName.toString());
        assertEquals(List.of(Renneto.SHORT, Renneto.STEEL, Renneto.LONG, Renneto.GRAVITRON, Renneto.WELDER, Renneto.GRINDER, Renneto.WHEEL), group.items());
    }
}
