// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// PlayerManager
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class class_3324 {
    public final List<class_3222> players = new ArrayList<>();
    /** getPlayer */ public class_3222 method_14602(UUID uuid) { for (class_3222 p : players) if (p.method_5667().equals(uuid)) return p; return null; }
}
