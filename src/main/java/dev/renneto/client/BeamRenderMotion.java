/*
 * Smooths beam poses on the client by keeping one pose smoother per visual root and world, fed
 * with each render's frame and sampled at world time plus partial tick.
 */
package dev.renneto.client;

import dev.renneto.BeamEntity;
import dev.renneto.physics.PoseSmoother;
import dev.renneto.physics.V;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.class_1937;

/** Per-world registry of pose smoothers, keyed by visual root. */
final class BeamRenderMotion {
    private record Entry(PoseSmoother smoother, double seen) {}
    /**
     * Weak keys let a world's smoother map go once the world is no longer referenced elsewhere.
     */
    private static final Map<class_1937, Map<UUID, Entry>> WORLDS = new WeakHashMap<>();

    static PoseSmoother.Pose sample(BeamEntity beam, float delta) {
        if (!beam.hasVisualFrame()) {
            return new PoseSmoother.Pose(new V(
                    beam.method_23317(), beam.method_23318(), beam.method_23321()), beam.body.rotation);
        }
        double now = beam.method_37908().method_8510() + delta;
        Map<UUID, Entry> entries = WORLDS.computeIfAbsent(
                beam.method_37908(), w -> new HashMap<>());
        Entry entry = entries.get(beam.visualRoot);
        PoseSmoother smoother = entry == null ? new PoseSmoother() : entry.smoother();
        smoother.accept(beam.visualFrame, beam.visualPosition, beam.visualRotation, now);
        // The entry is replaced on each call to refresh its seen time; once there are over 256
        // entries, roots unseen for more than 200 ticks are dropped.
        entries.put(beam.visualRoot, new Entry(smoother, now));
        if (entries.size() > 256) entries.values().removeIf(v -> now - v.seen() > 200);
        return smoother.sample(now).part(beam.visualOffset, beam.visualOrientation);
    }
}
