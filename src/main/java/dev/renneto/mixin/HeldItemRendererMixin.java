/*
 * Wraps each call of class_759.method_3233 in two hooks: one at HEAD stores the drawn entity in
 * the static GrinderVisuals.heldOwner, and one at RETURN resets it to null.
 */
package dev.renneto.mixin;

import dev.renneto.client.GrinderVisuals;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_759;
import net.minecraft.class_811;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The grinder renderer spins the disc of the entity whose stack is being drawn. */
@Mixin(class_759.class)
public abstract class HeldItemRendererMixin {
    @Inject(method = "method_3233", at = @At("HEAD"))
    private void renneto$setOwner(class_1309 entity, class_1799 stack, class_811 mode, boolean leftHanded,
            class_4587 matrices, class_4597 consumers, int light, CallbackInfo info) {
        // Set before the original body runs, so anything it reaches during this draw can read the
        // owner.
        GrinderVisuals.heldOwner = entity;
    }

    @Inject(method = "method_3233", at = @At("RETURN"))
    private void renneto$clearOwner(class_1309 entity, class_1799 stack, class_811 mode, boolean leftHanded,
            class_4587 matrices, class_4597 consumers, int light, CallbackInfo info) {
        // Clearing on return keeps draws made outside this method from seeing the last entity.
        GrinderVisuals.heldOwner = null;
    }
}
