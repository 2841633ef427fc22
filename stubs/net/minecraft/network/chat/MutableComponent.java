// Stand-in for the host (Minecraft/Fabric), not the host: a component that can be appended to and formatted.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
    private final String text, key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> formats = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args; }

    public String getKey() { return key; }
    public List<ChatFormatting> getFormats() { return formats; }
    @Override public List<Component> getSiblings() { return siblings; }
    @Override public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, key, args);
        c.formats.addAll(formats);
        siblings.forEach(s -> c.append(s.copy()));
        return c;
    }
    /** The text, or the translation of the key with %s / %1$s filled from the arguments. */
    @Override public String getContentsString() {
        if (key == null) return text;
        String f = Language.getInstance().getOrDefault(key, key);
        StringBuilder b = new StringBuilder();
        int next = 0;
        for (int i = 0; i < f.length(); i++) {
            char c = f.charAt(i);
            if (c != '%' || i + 1 >= f.length()) { b.append(c); continue; }
            char n = f.charAt(++i);
            if (n == '%') b.append('%');
            else if (n == 's') b.append(arg(next++));
            else if (Character.isDigit(n) && f.startsWith("$s", i + 1)) { b.append(arg(n - '1')); i += 2; }
            else b.append('%').append(n);
        }
        return b.toString();
    }
    private String arg(int i) { return i < 0 || i >= args.length ? "" : args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]); }

    public MutableComponent append(Component c) { siblings.add(c); return this; }
    public MutableComponent append(String s) { return append(Component.literal(s)); }
    public MutableComponent withStyle(ChatFormatting... fs) { formats.addAll(List.of(fs)); return this; }
    @Override public String toString() { return getString(); }
    /**
     * Equality compares only the flattened text, whereas Minecraft compares contents, style and
     * siblings.
     */
    @Override public boolean equals(Object o) { return o instanceof MutableComponent m && m.getString().equals(getString()); }
    @Override public int hashCode() { return getString().hashCode(); }
}
