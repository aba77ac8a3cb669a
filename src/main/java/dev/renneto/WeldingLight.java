/*
 * Places short-lived light blocks near a welding point and puts back the earlier block when they
 * expire. flash picks the first usable candidate position, records its original state with an
 * expiry three world ticks ahead, and sets field_31037 there. tick must run for each world to
 * restore expired entries, and clear restores everything for a world at once. All state is a
 * per-world map of positions to Lamp entries.
 */
package dev.renneto;

import dev.renneto.physics.V;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

public final class WeldingLight {
    /**
     * original is the block state to put back; expires is the world time at which tick restores
     * it.
     */
    private record Lamp(class_2680 original, long expires) {}

    /**
     * Worlds are matched by object identity, and the inner map holds at most one lamp per
     * position.
     */
    private static final Map<class_3218, Map<class_2338, Lamp>> LIGHTS = new IdentityHashMap<>();

    public static class_2338 flash(class_3218 world, V point) {
        Map<class_2338, Lamp> lamps = LIGHTS.computeIfAbsent(world, key -> new HashMap<>());
        class_2338 origin = class_2338.method_49637(point.x(), point.y(), point.z());
        // Order matters: origin, then above, then the four horizontal neighbours, then below. The
        // first acceptable position wins, so each call places or refreshes at most one lamp.
        List<class_2338> candidates = List.of(
                origin,
                origin.method_10084(),
                origin.method_10095(),
                origin.method_10072(),
                origin.method_10078(),
                origin.method_10067(),
                origin.method_10074()
        );
        for (class_2338 pos : candidates) {
            if (!world.method_22340(pos) || world.method_31606(pos)) {
                continue;
            }
            class_2680 state = world.method_8320(pos);
            Lamp previous = lamps.get(pos);
            // Refreshing keeps the recorded original, so repeated flashes never record the lamp
            // itself as the block to restore.
            if (previous != null && state.method_27852(class_2246.field_31037)) {
                lamps.put(pos, new Lamp(
                        previous.original,
                        world.method_8510() + 3L
                ));
                return pos;
            }
            // Only air (method_26215) is replaced, so solid blocks are never overwritten.
            if (!state.method_26215()) {
                continue;
            }
            lamps.put(pos, new Lamp(state, world.method_8510() + 3L));
            world.method_8652(
                    pos,
                    class_2246.field_31037.method_9564(),
                    2
            );
            return pos;
        }
        return null;
    }

    public static void tick(class_3218 world) {
        Map<class_2338, Lamp> lamps = LIGHTS.get(world);
        if (lamps == null) {
            return;
        }
        Iterator<Map.Entry<class_2338, Lamp>> iterator = lamps.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            // Expiry is inclusive: a flash at time 100 expires at 103 and is restored on the tick
            // at 103 unless refreshed before then.
            if (world.method_8510() < entry.getValue().expires) {
                continue;
            }
            restore(world, entry.getKey(), entry.getValue());
            iterator.remove();
        }
        // Empty per-world maps are dropped, and flash recreates them on demand.
        if (lamps.isEmpty()) {
            LIGHTS.remove(world);
        }
    }

    public static void clear(class_3218 world) {
        Map<class_2338, Lamp> lamps = LIGHTS.remove(world);
        if (lamps != null) {
            lamps.forEach((pos, lamp) -> restore(world, pos, lamp));
        }
    }

    private static void restore(class_3218 world, class_2338 pos, Lamp lamp) {
        // Restores only if the lamp is still there, so a block placed over it by something else is
        // left alone.
        if (world.method_8320(pos).method_27852(class_2246.field_31037)) {
            world.method_8652(pos, lamp.original, 2);
        }
    }
}
