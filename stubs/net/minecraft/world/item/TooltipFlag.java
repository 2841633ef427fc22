// Stand-in for the host (Minecraft/Fabric), not the host: normal or advanced tooltips.
package net.minecraft.world.item;

public interface TooltipFlag {
    Default NORMAL = new Default(false), ADVANCED = new Default(true);
    boolean isAdvanced();
    record Default(boolean advanced) implements TooltipFlag { @Override public boolean isAdvanced() { return advanced; } }
}
