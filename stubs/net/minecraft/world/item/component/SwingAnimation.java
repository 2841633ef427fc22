// Stand-in for the host (Minecraft/Fabric), not the host: how long an arm swing lasts.
package net.minecraft.world.item.component;

public record SwingAnimation(int duration) {
    public static final SwingAnimation DEFAULT = new SwingAnimation(6);
}
