// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// PlayerEntity
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1657 extends class_1309 {
    private final class_1656 abilities = new class_1656();
    private final class_1796 cooldowns = new class_1796();
    /** Messages sent to the player, newest last. */
    public final List<class_2561> messages = new ArrayList<>();
    public boolean spectator;
    protected class_1657(class_1937 world) { super(class_1299.PLAYER, world); }
    @Override protected void method_5693() {}
    @Override protected void method_5749(class_2487 nbt) {}
    @Override protected void method_5652(class_2487 nbt) {}
    @Override public class_2596<class_2602> method_18002() { return new class_2604(this); }
    /**
     * Fixed at the standing height here, unlike Minecraft, which lowers the eyes while sneaking.
     */
    @Override public float eyeHeight() { return 1.62f; }
    @Override public float method_49476() { return .6f; }
    @Override public boolean method_7325() { return spectator; }
    /** canModifyBlocks */ public boolean method_7294() { return !spectator; }
    /** sendMessage */ public void method_7353(class_2561 message, boolean overlay) { messages.add(message); }
    public String lastMessage() { return messages.isEmpty() ? null : messages.get(messages.size() - 1).toString(); }
    /** getItemCooldownManager */ public class_1796 method_7357() { return cooldowns; }
    /** getAbilities */ public class_1656 method_31549() { return abilities; }
    @Override public void method_5773() { cooldowns.tick(); tickActiveItem(); }
}
