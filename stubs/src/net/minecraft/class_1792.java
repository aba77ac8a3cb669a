// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// Item
package net.minecraft;

import java.util.List;

public class class_1792 implements class_1935 {
    /** Settings */
    public static class class_1793 {
        int maxCount = 64;
        /** maxCount */ public class_1793 method_7889(int count) { maxCount = count; return this; }
    }
    public final int maxCount;
    /**
     * Only the stack limit is read from the settings, while Minecraft's Item also takes
     * durability, rarity, food and more from them.
     */
    public class_1792(class_1793 settings) { maxCount = settings.maxCount; }
    @Override public class_1792 method_8389() { return this; }
    /** use */ public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) { return class_1271.method_22430(player.method_5998(hand)); }
    /** useOnBlock */ public class_1269 method_7884(class_1838 context) { return class_1269.field_5811; }
    /** appendTooltip */ public void method_7851(class_1799 stack, class_1937 world, List<class_2561> lines, class_1836 context) {}
    /** usageTick */ public void method_7852(class_1937 world, class_1309 user, class_1799 stack, int remaining) {}
    /** onStoppedUsing */ public void method_7840(class_1799 stack, class_1937 world, class_1309 user, int remaining) {}
    /** getUseAction */ public class_1839 method_7853(class_1799 stack) { return class_1839.field_8952; }
    /** getMaxUseTime */ public int method_7881(class_1799 stack) { return 0; }
}
