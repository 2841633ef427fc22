// Stand-in for the host (Minecraft/Fabric), not the host: a component that can be appended to and styled.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class MutableComponent implements Component {
    private final String text, key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args; }

    public String getKey() { return key; }
    @Override public Style getStyle() { return style; }
    @Override public List<Component> getSiblings() { return siblings; }
    @Override public MutableComponent plainCopy() { return new MutableComponent(text, key, args); }
    @Override public String getContentsString() {
        if (key == null) return text;
        String f = Language.getInstance().getOrDefault(key);
        if (args.length == 0) return f;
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
    private String arg(int i) {
        if (i < 0 || i >= args.length) return "";
        Object a = args[i];
        return a instanceof Component c ? c.getString() : String.valueOf(a);
    }

    public MutableComponent append(Component c) { siblings.add(c); return this; }
    public MutableComponent append(String s) { return append(Component.literal(s)); }
    public MutableComponent setStyle(Style s) { style = s; return this; }
    public MutableComponent withStyle(Style s) { style = s.applyTo(style); return this; }
    public MutableComponent withStyle(UnaryOperator<Style> op) { style = op.apply(style); return this; }
    public MutableComponent withStyle(ChatFormatting... fs) { style = style.applyFormats(fs); return this; }
    public MutableComponent withColor(int rgb) { style = style.withColor(rgb); return this; }
    @Override public String toString() { return "Component{" + getString() + "}"; }
    @Override public boolean equals(Object o) { return o instanceof MutableComponent m && m.getString().equals(getString()) && m.style.equals(style); }
    @Override public int hashCode() { return getString().hashCode(); }
}
