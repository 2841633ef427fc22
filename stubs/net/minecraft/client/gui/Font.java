// Stand-in for the host (Minecraft/Fabric), not the host: 6 px per char, 9 px lines, word wrap.
package net.minecraft.client.gui;

import java.util.*;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public final int lineHeight = 9;

    public int width(String s) {
        String p = plain(s);
        return p.codePointCount(0, p.length()) * 6;
    }

    public int width(FormattedText text) { return width(text.getString()); }
    public static String plain(String s) { return s.replaceAll("§.", ""); }

    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String para : plain(text.getString()).split("\n", -1)) {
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
