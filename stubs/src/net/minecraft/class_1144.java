// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// SoundManager: keeps playing sounds, ticks the tickable ones and drops them when done
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_1144 {
    public final List<class_1113> playing = new ArrayList<>();
    /** play */ public void method_4873(class_1113 sound) { playing.add(sound); }
    /** stop */ public void method_4870(class_1113 sound) { playing.remove(sound); }
    void tick() {
        for (class_1113 s : new ArrayList<>(playing)) if (s instanceof class_1101 t) { t.method_16896(); if (t.method_4793()) playing.remove(t); }
    }
}
