/*
 * Two HEAD hooks on class_312 first check GravitronMouse.active for the shadowed client. While it
 * holds, they send the pending mouse amounts and the vertical scroll to GravitronMouse.rotate.
 */
package dev.renneto.mixin;

import dev.renneto.client.GravitronMouse;

import net.minecraft.class_310;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** While the grab owns the mouse, movement and scroll turn the held assembly instead of the view and hotbar. */
@Mixin(class_312.class)
public abstract class MouseMixin {
    @Shadow @Final private class_310 field_1779;
    @Shadow private double field_1789;
    @Shadow private double field_1787;

    @Inject(method = "method_1606", at = @At("HEAD"))
    private void renneto$turnHeld(CallbackInfo info) {
        if (!GravitronMouse.active(field_1779)) return;
        GravitronMouse.rotate(field_1779, field_1789, field_1787, 0);
        // Zeroing both shadowed amounts after passing them on leaves nothing for the rest of
        // method_1606 to apply to the view.
        field_1789 = 0;
        field_1787 = 0;
    }

    @Inject(method = "method_1598", at = @At("HEAD"), cancellable = true)
    private void renneto$rollHeld(long window, double horizontal, double vertical, CallbackInfo info) {
        if (!GravitronMouse.active(field_1779)) return;
        GravitronMouse.rotate(field_1779, 0, 0, vertical);
        // Only the vertical scroll is forwarded; cancelling skips the original handler, so the
        // hotbar does not move.
        info.cancel();
    }
}
