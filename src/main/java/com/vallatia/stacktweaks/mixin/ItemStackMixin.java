/*
 * Hooks class_1799's getMaxCount after it returns, passes the stack and its computed maximum to
 * StackRules.resolveMaxCount, and returns the resolved count instead.
 */
package com.vallatia.stacktweaks.mixin;

import com.vallatia.stacktweaks.StackRules;

import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1799.class)
public abstract class ItemStackMixin {
    @Inject(method = "getMaxCount", at = @At("RETURN"), cancellable = true)
    private void loxyStackTweaks$getMaxCount(CallbackInfoReturnable<Integer> cir) {
        // The cast through Object compiles because the mixin is not declared as a class_1799,
        // while at runtime this is the target instance.
        class_1799 stack = (class_1799) (Object) this;
        int vanillaMaxCount = cir.getReturnValue();
        int resolvedMaxCount = StackRules.resolveMaxCount(stack, vanillaMaxCount);

        // When the rules leave the value unchanged, the original return value stands.
        if (resolvedMaxCount != vanillaMaxCount) {
            cir.setReturnValue(resolvedMaxCount);
        }
    }
}
