// Stand-in for the host (Minecraft/Fabric), not the host: turns text into styled chars, reading § format codes, on the client's way to glyphs.
package net.minecraft.util;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public final class StringDecomposer {
    private StringDecomposer() {}

    /** Feeds each char of s from offset to the sink; "§x" changes the style (§r back to resetStyle) and is not fed. */
    public static boolean iterateFormatted(String s, int offset, Style currentStyle, Style resetStyle, FormattedCharSink sink) {
        Style style = currentStyle;
        for (int i = offset; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == ChatFormatting.PREFIX_CODE) {
                if (i + 1 >= s.length()) break;
                ChatFormatting f = ChatFormatting.getByCode(s.charAt(++i));
                if (f != null) style = f == ChatFormatting.RESET ? resetStyle : style.applyLegacyFormat(f);
                continue;
            }
            int cp = s.codePointAt(i);
            if (!sink.accept(i, style, cp)) return false;
            if (Character.charCount(cp) == 2) i++;
        }
        return true;
    }

    public static String getPlainText(FormattedText text) {
        StringBuilder b = new StringBuilder();
        iterateFormatted(text.getString(), 0, Style.EMPTY, Style.EMPTY, (pos, style, cp) -> { b.appendCodePoint(cp); return true; });
        return b.toString();
    }
}
