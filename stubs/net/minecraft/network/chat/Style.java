// Stand-in for the host (Minecraft/Fabric), not the host: the formats a run of text is drawn with (plain: a set of them).
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;
import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(EnumSet.noneOf(ChatFormatting.class));
    private final Set<ChatFormatting> formats;

    private Style(Set<ChatFormatting> formats) { this.formats = formats; }

    /** A colour code starts afresh with that colour; a format code adds to what is there. */
    public Style applyLegacyFormat(ChatFormatting f) {
        // RESET has no colour, so here it is added to the current formats; in the game, RESET
        // clears the style entirely.
        Set<ChatFormatting> next = f.getColor() != null ? EnumSet.noneOf(ChatFormatting.class) : EnumSet.copyOf(formats);
        next.add(f);
        return new Style(next);
    }
}
