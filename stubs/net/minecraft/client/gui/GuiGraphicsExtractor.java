// Stand-in for the host (Minecraft/Fabric), not the host: records what a screen draws.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.*;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.StringDecomposer;
import net.minecraft.world.item.ItemStack;
import org.joml.*;
import org.jspecify.annotations.Nullable;

public class GuiGraphicsExtractor {
    public record Text(String text, int x, int y, int color) {}
    public record Item(ItemStack stack, int x, int y) {}
    public final List<Text> texts = new ArrayList<>();
    public final List<Item> items = new ArrayList<>();
    public final List<Identifier> blits = new ArrayList<>();
    public final List<EntityRenderState> entities = new ArrayList<>();
    public @Nullable ItemStack tooltip;
    public void blit(RenderPipeline p, Identifier texture, int x, int y, float u, float v, int w, int h, int texW, int texH) { blits.add(texture); }
    public void text(Font font, String s, int x, int y, int color, boolean shadow) { texts.add(new Text(StringDecomposer.getPlainText(Component.literal(s)), x, y, color)); }
    public void text(Font font, Component c, int x, int y, int color, boolean shadow) { text(font, c.getString(), x, y, color, shadow); }
    public void text(Font font, FormattedCharSequence s, int x, int y, int color, boolean shadow) { text(font, s.getString(), x, y, color, shadow); }
    /**
     * Draws and records nothing in this stub, so fills can't be checked; the game paints the
     * rectangle.
     */
    public void fill(int x0, int y0, int x1, int y1, int color) {}
    public void item(ItemStack stack, int x, int y) { items.add(new Item(stack, x, y)); }

    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        String n = String.valueOf(stack.getCount());
        // Only the count is drawn here; the game also draws the durability bar and the cooldown
        // overlay.
        if (stack.getCount() != 1) text(font, n, x + 17 - font.width(n), y + 9, -1, true);
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) { tooltip = stack; }

    public void entity(EntityRenderState state, float scale, Vector3fc translation, Quaternionfc rotation, @Nullable Quaternionfc cameraAngle,
                       int x0, int y0, int x1, int y1) { entities.add(state); }
}
