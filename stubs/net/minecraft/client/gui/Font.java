// Stand-in for the host (Minecraft/Fabric), not the host: 6 px per char, 9 px lines, word wrap; text goes through StringDecomposer as in the game.
package net.minecraft.client.gui;

import java.util.*;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.StringDecomposer;

public class Font {
    public final int lineHeight = 9;

    public int width(String s) {
        int[] n = {0};
        StringDecomposer.iterateFormatted(s, 0, Style.EMPTY, Style.EMPTY, (pos, style, cp) -> { n[0]++; return true; });
        return n[0] * 6;
    }

    public int width(FormattedText text) { return width(text.getString()); }

    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        // Lines are built from plain text, so input styles are lost, unlike the game's Font.split,
        // whose lines keep each piece's style.
        for (String para : StringDecomposer.getPlainText(text).split("\n", -1)) {
            String line = "";
            for (String word : para.split(" ")) {
                String next = line.isEmpty() ? word : line + " " + word;
                if (width(next) <= maxWidth) { line = next; continue; }
                if (!line.isEmpty()) add(out, line);
                line = word;
                while (width(line) > maxWidth && line.length() > 1) {
                    int n = 1;
                    while (width(line.substring(0, n + 1)) <= maxWidth) n++;
                    add(out, line.substring(0, n));
                    line = line.substring(n);
                }
            }
            add(out, line);
        }
        return out;
    }

    private static void add(List<FormattedCharSequence> out, String line) { out.add(() -> line); }
}
