// Stand-in for the host (Minecraft/Fabric), not the host: a line of display text (here: its plain string).
package net.minecraft.util;

public interface FormattedCharSequence {
    String getString();
}
