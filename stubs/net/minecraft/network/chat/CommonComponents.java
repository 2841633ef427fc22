// Stand-in for the host (Minecraft/Fabric), not the host: shared GUI texts.
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component EMPTY = Component.empty();
    public static final Component GUI_DONE = Component.translatable("gui.done");
    private CommonComponents() {}
}
