// Stand-in for the host (Minecraft/Fabric), not the host: submits one equipment piece.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.function.Function;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.resources.model.EquipmentClientInfo.LayerType;
import net.minecraft.world.item.ItemStack;
import org.jspecify.annotations.Nullable;

public class SimpleEquipmentLayer<S extends LivingEntityRenderState, RM extends EntityModel<? super S>, EM extends EntityModel<? super S>> extends RenderLayer<S, RM> {
    private final EquipmentLayerRenderer renderer;
    private final LayerType layer;
    private final Function<S, ItemStack> item;
    private final @Nullable EM adult, baby;

    /**
     * The order argument is dropped and never stored.
     */
    public SimpleEquipmentLayer(RenderLayerParent<S, RM> parent, EquipmentLayerRenderer renderer, LayerType layer, Function<S, ItemStack> item, EM adult, @Nullable EM baby, int order) {
        super(parent);
        this.renderer = renderer;
        this.layer = layer;
        this.item = item;
        this.adult = adult;
        this.baby = baby;
    }

    @Override
    public void submit(PoseStack pose, SubmitNodeCollector c, int light, S s, float yRot, float xRot) {
        EM model = s.isBaby ? baby : adult;
        if (!item.apply(s).isEmpty() && model != null) renderer.renderLayers(layer, item.apply(s), model, s, pose, c, light);
    }
}
