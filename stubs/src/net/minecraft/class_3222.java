// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// ServerPlayerEntity, with the host-side calls that play a user's input
package net.minecraft;

public class class_3222 extends class_1657 {
    /** The client this player plays on, or null. */
    public class_310 client;
    public class_3222(class_3218 world) { super(world); }
    /** getServerWorld */ public class_3218 method_51469() { return (class_3218) method_37908(); }

    /** Right-click with the item in hand: Item.use, unless it is cooling down. */
    public class_1269 useItem(class_1268 hand) {
        class_1799 stack = method_5998(hand);
        if (stack.isEmpty() || method_7357().isCoolingDown(stack.method_7909())) return class_1269.field_5811;
        class_1271<class_1799> result = stack.method_7909().method_7836(method_37908(), this, hand);
        if (result.value() != stack) setStackInHand(hand, result.value());
        return result.method_5467();
    }
    /** Right-click on a block face with the item in hand: Item.useOnBlock. */
    public class_1269 useOnBlock(class_2350 side, class_243 hit) {
        class_1799 stack = method_6047();
        if (stack.isEmpty() || method_7357().isCoolingDown(stack.method_7909())) return class_1269.field_5811;
        return stack.method_7909().method_7884(new class_1838(this, class_1268.field_5808, side, hit));
    }
    /** Right-click on an entity: interactAt, then interact. */
    public class_1269 interact(class_1297 entity, class_243 hit) {
        class_1269 result = entity.method_5664(this, hit, class_1268.field_5808);
        return result.isAccepted() ? result : entity.method_5688(this, class_1268.field_5808);
    }
    /** Left-click on an entity. */
    public boolean attack(class_1297 entity) { return entity.method_5643(new class_1282(this), 1); }
}
