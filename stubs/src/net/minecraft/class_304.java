// Stand-in for the host (Minecraft 1.20.1, Fabric): not part of the mod.
// KeyBinding: bindings by key; a key press counts a press for the binding bound to it
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();
    private static final Map<Integer, class_304> BY_CODE = new HashMap<>();
    public final String translationKey, category;
    private class_3675.class_306 bound;
    private int timesPressed;
    private boolean pressed;
    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey; this.category = category; bound = type.method_1447(code);
        ALL.add(this); BY_CODE.put(code, this);
    }
    public int boundCode() { return bound.code(); }
    /** matchesKey */ public boolean method_1417(int keyCode, int scanCode) { return bound.code() == keyCode; }
    /** setBoundKey */ public void method_1422(class_3675.class_306 key) { bound = key; }
    /** updateKeysByCode */ public static void method_1426() { BY_CODE.clear(); for (class_304 k : ALL) BY_CODE.put(k.bound.code(), k); }
    /** isPressed */ public boolean method_1434() { return pressed; }
    /** wasPressed: consumes one press */ public boolean method_1436() { if (timesPressed == 0) return false; timesPressed--; return true; }
    /** The host's key event: down counts a press, up releases. */
    public static void onKey(int code, boolean down) {
        class_304 k = BY_CODE.get(code);
        if (k == null) return;
        k.pressed = down;
        if (down) k.timesPressed++;
    }
}
