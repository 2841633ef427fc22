// Stand-in for the host (Minecraft/Fabric), not the host: text that has a plain string form.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}
