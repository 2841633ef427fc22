// Stand-in for the host (Minecraft/Fabric), not the host: widgets, clicks, drawing.
package net.minecraft.client.gui.screens;

import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected final Minecraft minecraft = Minecraft.getInstance();
    protected final Font font = minecraft.font;
    public int width, height;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    protected Screen(Component title) { this.title = title; }

    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
    }

    protected void init() {}
    protected <T extends AbstractWidget> T addRenderableWidget(T w) { widgets.add(w); return w; }
    public List<AbstractWidget> children() { return widgets; }
    /**
     * Stops at the first widget that takes the click and sets no focus or dragging, unlike the
     * game's screen, which also focuses the clicked child.
     */
    public boolean mouseClicked(double x, double y, int button) { return List.copyOf(widgets).stream().anyMatch(w -> w.mouseClicked(x, y, button)); }
    public void onClose() { minecraft.setScreen(null); }
    public void removed() {}
    public void tick() {}
    public boolean isPauseScreen() { return true; }
    public void extractBackground(GuiGraphicsExtractor g, int mx, int my, float pt) {}
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) { for (AbstractWidget w : widgets) w.extractRenderState(g, mx, my, pt); }

    public final void extractRenderStateWithTooltipAndSubtitles(GuiGraphicsExtractor g, int mx, int my, float pt) {
        extractBackground(g, mx, my, pt);
        extractRenderState(g, mx, my, pt);
    }
}
