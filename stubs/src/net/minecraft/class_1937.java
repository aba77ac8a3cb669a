// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// World: blocks, entities and time
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public abstract class class_1937 {
    /** OVERWORLD */ public static final class_5321<class_1937> field_25179 = new class_5321<>(new class_2960("minecraft", "dimension"), new class_2960("minecraft", "overworld"));
    /** isClient */ public final boolean field_9236;
    /** random */ public final class_5819 field_9229 = new class_5819(42);
    protected final Map<class_2338, class_2680> blocks;
    protected final Map<Integer, class_1297> entities = new LinkedHashMap<>();
    protected long time;
    protected class_1937(boolean client, Map<class_2338, class_2680> blocks) { field_9236 = client; this.blocks = blocks; }
    /** getTime */ public long method_8510() { return time; }
    /** getRegistryKey */ public class_5321<class_1937> method_27983() { return field_25179; }
    /** getBottomY */ public int method_31607() { return -64; }
    /** isOutOfHeightLimit */ public boolean method_31606(class_2338 pos) { return pos.y < -64 || pos.y >= 320; }
    /** isChunkLoaded */ public boolean method_22340(class_2338 pos) { return Math.abs(pos.x) < 256 && Math.abs(pos.z) < 256; }
    /** getBlockState: air where nothing is set */ public class_2680 method_8320(class_2338 pos) { return blocks.getOrDefault(pos, class_2246.field_10124.method_9564()); }
    /** setBlockState */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        // The flags are ignored and the result is always true, while Minecraft's World uses the
        // flags to choose neighbour and client updates and returns false for a position outside
        // the height limit or a state that did not change.
        if (state.method_26215()) blocks.remove(pos); else blocks.put(pos, state);
        return true;
    }
    /** getBlockCollisions: a unit box for each solid block meeting the box */
    public Iterable<class_265> method_20812(class_1297 entity, class_238 box) {
        List<class_265> out = new ArrayList<>();
        for (int x = (int) Math.floor(box.field_1323); x < box.field_1320; x++)
            for (int y = (int) Math.floor(box.field_1322); y < box.field_1325; y++)
                for (int z = (int) Math.floor(box.field_1321); z < box.field_1324; z++) {
                    class_238 cube = new class_238(x, y, z, x + 1, y + 1, z + 1);
                    // Every colliding block counts as a full cube here, while Minecraft uses each
                    // block state's own collision shape.
                    if (method_8320(new class_2338(x, y, z)).block.collides && cube.method_994(box)) out.add(new class_265(List.of(cube)));
                }
        return out;
    }
    /** isSpaceEmpty: no block and no other entity in the box */
    public boolean method_8587(class_1297 entity, class_238 box) {
        if (method_20812(entity, box).iterator().hasNext()) return false;
        // Any other entity that is not removed blocks the space here, while Minecraft counts only
        // entities the given one collides with, such as boats, and also checks the world border.
        for (class_1297 e : entities.values()) if (e != entity && !e.method_31481() && e.method_5829().method_994(box)) return false;
        return true;
    }
    /** spawnEntity */
    public boolean method_8649(class_1297 entity) {
        if (entity.method_31481() || entity(entity.method_5667()) != null) return false;
        entities.put(entity.method_5628(), entity); return true;
    }
    public void removeEntity(class_1297 entity) { entities.remove(entity.method_5628(), entity); }
    /** getEntityById */ public class_1297 method_8469(int id) { return entities.get(id); }
    protected class_1297 entity(UUID uuid) { for (class_1297 e : entities.values()) if (e.method_5667().equals(uuid)) return e; return null; }
    public List<class_1297> entityList() { return new ArrayList<>(entities.values()); }
    protected <T> List<T> instances(Class<T> type) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities.values()) if (type.isInstance(e)) out.add(type.cast(e));
        return out;
    }
    /** getPlayers */ public List<? extends class_1657> method_18456() { return instances(class_1657.class); }
    /** getEntitiesByClass */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        return method_18023(e -> type.isInstance(e) ? type.cast(e) : null, box, predicate);
    }
    /** getEntitiesByType */
    public <T extends class_1297> List<T> method_18023(class_5575<class_1297, T> filter, class_238 box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : entityList()) { T t = filter.method_31796(e); if (t != null && e.method_5829().method_994(box) && predicate.test(t)) out.add(t); }
        return out;
    }
    /** playSound: heard by the clients */
    public void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {}
    static Map<class_2338, class_2680> floor() {
        Map<class_2338, class_2680> blocks = new HashMap<>();
        for (int x = -16; x < 16; x++) for (int z = -16; z < 16; z++) blocks.put(new class_2338(x, -1, z), class_2246.field_10085.method_9564());
        return blocks;
    }
}
