// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// Registries
package net.minecraft;

public final class class_7923 {
    /** SOUND_EVENT */ public static final class_2378<class_3414> field_41172 = new class_2378<>();
    /** ENTITY_TYPE */ public static final class_7922<class_1299<?>> field_41177 = new class_7922<>();
    /** ITEM */ public static final class_7922<class_1792> field_41178 = new class_7922<>();
    /** PARTICLE_TYPE */ public static final class_2378<class_2394> field_41180 = new class_2378<>();
    /** ITEM_GROUP */ public static final class_2378<class_1761> field_44687 = new class_2378<>();
}
