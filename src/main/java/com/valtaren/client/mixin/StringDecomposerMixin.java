package com.valtaren.client.mixin;

import com.valtaren.client.ModLang;

import net.minecraft.util.StringDecomposer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Text on its way to glyphs (every string, literal or inside a component): the marked Russian spans (L.t) become the chosen language. */
@Mixin(StringDecomposer.class)
public abstract class StringDecomposerMixin {
    @ModifyVariable(method = "iterateFormatted(Ljava/lang/String;ILnet/minecraft/network/chat/Style;Lnet/minecraft/network/chat/Style;Lnet/minecraft/util/FormattedCharSink;)Z",
            at = @At("HEAD"), argsOnly = true)
    private static String valtaren$expand(String s) {
        return ModLang.expand(s);
    }
}
