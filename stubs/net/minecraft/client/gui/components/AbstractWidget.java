// Stand-in for the host (Minecraft/Fabric), not the host: a widget: bounds, label, clicks.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int x, y, width, height;
    public boolean visible = true, active = true;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }
    public abstract void onClick(double mx, double my);

    public boolean mouseClicked(double mx, double my, int button) {
        boolean hit = button == 0 && visible && active && mx >= x && my >= y && mx < x + width && my < y + height;
        // No click sound plays here, unlike the game's widget, which plays the button press sound
        // before onClick.
        if (hit) onClick(mx, my);
        return hit;
    }

    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        var font = Minecraft.getInstance().font;
        if (visible) g.text(font, message, x + (width - font.width(message)) / 2, y + (height - 8) / 2, -1, true);
    }
}
