// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// ClientWorld: the client's mirror of the server world
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_638 extends class_1937 {
    /**
     * Builds itself from the server world object it is given, unlike Minecraft, where a client
     * world receives its chunks and entities through network packets.
     */
    public class_638(class_3218 server) { super(true, server.blocks); }
    /** getEntities */ public Iterable<class_1297> method_18112() { return entityList(); }

    /** Takes the server world's changes: spawned, moved, tracked values, removed. */
    public void mirror(class_3218 server, class_3222 local) {
        time = server.method_8510();
        Set<Integer> seen = new HashSet<>();
        for (class_1297 e : server.entityList()) {
            seen.add(e.method_5628());
            class_1297 copy = entities.get(e.method_5628());
            boolean fresh = copy == null;
            if (fresh) {
                if (e == local) copy = local.client.field_1724;
                else if (e instanceof class_1657) copy = new class_746(this);
                else if (e.method_18002() instanceof class_2604 spawn) copy = spawn.type().create(this);
                else continue;
                copy.setIdentity(e.method_5628(), e.method_5667());
                copy.method_5814(e.method_23317(), e.method_23318(), e.method_23321());
                entities.put(copy.method_5628(), copy);
            }
            e.field_6011.sendTo(copy.field_6011, fresh);
            copy.keepLastRender();
            copy.method_5759(e.method_23317(), e.method_23318(), e.method_23321(), e.method_36454(), e.method_36455(), 3, true);
            if (e instanceof class_1657 p && copy instanceof class_1657 c) {
                c.setStackInHand(class_1268.field_5808, p.method_6047().copy());
                c.setStackInHand(class_1268.field_5810, p.method_6079().copy());
                c.setActiveUse(p.method_6030().copy(), p.useTimeLeft());
                c.sneaking = p.sneaking; c.spectator = p.spectator; c.method_24830(p.method_24828());
            }
        }
        for (class_1297 e : entityList()) if (!seen.contains(e.method_5628())) entities.remove(e.method_5628());
    }
}
