/*
 * Mixin on class_1297 that hooks the return of method_17835 and, for players only, swaps the
 * returned vector for PlayerCollision.clip of it.
 */
package dev.renneto.mixin;

import dev.renneto.PlayerCollision;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** A player's movement, once clipped against blocks, is clipped against beams too. */
@Mixin(class_1297.class)
public abstract class EntityMixin {
    @Inject(method = "method_17835", at = @At("RETURN"), cancellable = true)
    private void renneto$clipBeams(class_243 movement, CallbackInfoReturnable<class_243> info) {
        // Clipping starts from the returned value, not from the movement argument, so beam
        // clipping works on the block-clipped result; other entities keep the value unchanged.
        if ((Object) this instanceof class_1657 player) info.setReturnValue(PlayerCollision.clip(player, info.getReturnValue()));
    }
}
