// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// ItemGroup
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public final class class_1761 {
    /** Entries */
    public interface class_7704 { /** add */ void method_45421(class_1935 item); }
    /** EntryCollector: the first argument stands for the display context. */
    public interface class_7914 { void accept(Object context, class_7704 entries); }
    /** Builder */
    public static final class class_7913 {
        private class_2561 name; private Supplier<class_1799> icon; private class_7914 entries;
        /** displayName */ public class_7913 method_47321(class_2561 name) { this.name = name; return this; }
        /** icon */ public class_7913 method_47320(Supplier<class_1799> icon) { this.icon = icon; return this; }
        /** entries */ public class_7913 method_47317(class_7914 entries) { this.entries = entries; return this; }
        /** build */ public class_1761 method_47324() { return new class_1761(name, icon, entries); }
    }
    public final class_2561 displayName; public final Supplier<class_1799> icon; private final class_7914 collector;
    private class_1761(class_2561 name, Supplier<class_1799> icon, class_7914 collector) { displayName = name; this.icon = icon; this.collector = collector; }
    /** The items the tab lists, as its collector gives them. */
    public List<class_1792> items() { List<class_1792> out = new ArrayList<>(); if (collector != null) collector.accept(null, i -> out.add(i.method_8389())); return out; }
}
