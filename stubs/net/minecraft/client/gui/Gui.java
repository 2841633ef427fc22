// Stand-in for the host (Minecraft/Fabric), not the host: HUD: chat and action bar kept.
package net.minecraft.client.gui;

import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import org.jspecify.annotations.Nullable;

public class Gui {
    private final Minecraft minecraft;
    public final List<Component> chat = new ArrayList<>();
    public @Nullable Component overlayMessage;
    public Gui(Minecraft minecraft) { this.minecraft = minecraft; }
    public void setScreen(@Nullable Screen screen) { minecraft.setScreen(screen); }
    public void setOverlayMessage(Component message, boolean animateColor) { overlayMessage = message; }
}
