// Stand-in for the host (Minecraft/Fabric), not the host: records submitted models, parts, items.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.*;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import org.joml.Matrix4f;
import org.jspecify.annotations.Nullable;

public class SubmitNodeCollector {
    public record Submit(String kind, Object what, @Nullable RenderType renderType, int light, int overlay, int tint, Matrix4f pose) {}
    public final List<Submit> submits = new ArrayList<>();

    public <S> void submitModel(Model<? super S> model, S state, PoseStack pose, RenderType type, int light, int overlay, int tint) {
        model.setupAnim(state);
        add("model", model, type, light, overlay, tint, pose);
    }

    /**
     * Nothing is drawn; each call only appends a record with a copy of the current pose matrix.
     */
    public void submitModelPart(ModelPart part, PoseStack pose, RenderType type, int light, int overlay, @Nullable TextureAtlasSprite sprite) {
        add("part", part, type, light, overlay, -1, pose);
    }

    public void submitItem(ItemStackRenderState item, PoseStack pose, int light, int overlay) { add("item", item.stack(), null, light, overlay, -1, pose); }

    private void add(String kind, Object what, @Nullable RenderType type, int light, int overlay, int tint, PoseStack pose) {
        submits.add(new Submit(kind, what, type, light, overlay, tint, new Matrix4f(pose.last())));
    }
}
