// Stand-in for the host (Minecraft/Fabric), not the host: takes the chars of a text one by one with their style.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    /** False stops the iteration. */
    boolean accept(int position, Style style, int codePoint);
}
