// Stand-in for the host (Minecraft/Fabric), not the host: a book page arrow.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.resources.Identifier;

public class PageButton extends Button {
    private final boolean isForward;

    /**
     * playTurnSound is ignored here; the game then plays the page-turn sound on click.
     */
    public PageButton(int x, int y, boolean isForward, Button.OnPress onPress, boolean playTurnSound) {
        super(x, y, 23, 13, CommonComponents.EMPTY, onPress);
        this.isForward = isForward;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        if (visible) g.blit(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace(isForward ? "widget/page_forward" : "widget/page_backward"), x, y, 0, 0, 23, 13, 23, 13);
    }
}
