// Stand-in for the host (Minecraft/Fabric), not the host: chat text: literal or translatable contents, formats and siblings.
package net.minecraft.network.chat;

import java.util.List;

public interface Component extends FormattedText, com.mojang.brigadier.Message {
    List<Component> getSiblings();
    /** The own text of this component (literal text or the resolved translation), without siblings. */
    String getContentsString();
    MutableComponent copy();
    @Override default String getString() {
        StringBuilder b = new StringBuilder(getContentsString());
        for (Component s : getSiblings()) b.append(s.getString());
        return b.toString();
    }

    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }
    static MutableComponent translatable(String key) { return new MutableComponent(null, key, new Object[0]); }
    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }
    static MutableComponent empty() { return literal(""); }
}
