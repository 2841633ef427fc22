package com.valtaren.client.mixin;

import com.valtaren.client.ModLang;

import net.minecraft.client.gui.Font;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Text on its way to glyphs: the marked Russian spans (L.t) become the chosen language. */
@Mixin(Font.class)
public abstract class FontMixin {
    @ModifyVariable(method = "plain", at = @At("HEAD"), argsOnly = true)
    private static String valtaren$expand(String s) {
        return ModLang.expand(s);
    }
}
