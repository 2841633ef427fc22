/*
 * Hooks the client's translation lookup so that ModLang.key, when it returns a string for a key,
 * answers before the loaded language file. getOrDefault then returns that string, and has reports
 * true so callers treat the key as translated. A null result leaves both vanilla lookups running
 * as usual.
 */
package com.valtaren.client.mixin;

import com.valtaren.client.ModLang;

import net.minecraft.client.resources.language.ClientLanguage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Our lang keys follow the guide's language choice when it is forced (not Auto). */
@Mixin(ClientLanguage.class)
public abstract class ClientLanguageMixin {
    @Inject(method = "getOrDefault", at = @At("HEAD"), cancellable = true)
    private void valtaren$key(String key, String fallback, CallbackInfoReturnable<String> cir) {
        String s = ModLang.key(key);
        if (s != null) cir.setReturnValue(s);
    }

    @Inject(method = "has", at = @At("HEAD"), cancellable = true)
    private void valtaren$has(String key, CallbackInfoReturnable<Boolean> cir) {
        if (ModLang.key(key) != null) cir.setReturnValue(true);
    }
}
