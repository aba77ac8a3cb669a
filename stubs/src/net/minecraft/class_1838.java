// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// ItemUsageContext: a use of the held item on a block face
package net.minecraft;

public class class_1838 {
    private final class_1657 player; private final class_1268 hand; private final class_2350 side; private final class_243 hit;
    public class_1838(class_1657 player, class_1268 hand, class_2350 side, class_243 hit) { this.player = player; this.hand = hand; this.side = side; this.hit = hit; }
    /** getPlayer */ public class_1657 method_8036() { return player; }
    /** getSide */ public class_2350 method_8038() { return side; }
    /** getStack */ public class_1799 method_8041() { return player.method_5998(hand); }
    /** getPlayerYaw */ public float method_8044() { return player.method_36454(); }
    /** getWorld */ public class_1937 method_8045() { return player.method_37908(); }
    /** getHitPos */ public class_243 method_17698() { return hit; }
}
