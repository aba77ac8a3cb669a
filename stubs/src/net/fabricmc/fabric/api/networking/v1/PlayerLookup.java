// Stand-in for the host (Fabric Loader and Fabric API): not part of the mod.
// PlayerLookup
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collection;

import net.minecraft.class_1297;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class PlayerLookup {
    /** The players whose client tracks the entity: the players of its world. */
    public static Collection<class_3222> tracking(class_1297 entity) { return ((class_3218) entity.method_37908()).method_18456(); }
}
