// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// EntityType
package net.minecraft;

public class class_1299<T extends class_1297> implements class_5575<class_1297, T> {
    /** EntityFactory */
    public interface class_4049<T extends class_1297> { T create(class_1299<T> type, class_1937 world); }
    /** PLAYER, ITEM: host-side types */
    public static final class_1299<class_1297> PLAYER = new class_1299<>(null, class_4048.method_18385(.6f, 1.8f));
    public static final class_1299<class_1542> ITEM = new class_1299<>((t, w) -> new class_1542(t, w), class_4048.method_18385(.25f, .25f));
    private final class_4049<T> factory; public final class_4048 dimensions;
    public class_1299(class_4049<T> factory, class_4048 dimensions) { this.factory = factory; this.dimensions = dimensions; }
    /**
     * Unlike Minecraft, this never returns null for a type that feature flags disable.
     */
    public T create(class_1937 world) { return factory.create(this, world); }
    @SuppressWarnings("unchecked")
    @Override public T method_31796(class_1297 value) { return value.type == this ? (T) value : null; }
}
