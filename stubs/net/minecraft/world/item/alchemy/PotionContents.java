// Stand-in for the host (Minecraft/Fabric), not the host: the potion a bottle holds.
package net.minecraft.world.item.alchemy;

import com.mojang.serialization.Codec;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.*;

/**
 * Only the potion is kept here. Vanilla also stores a custom colour, custom effects and a custom
 * name, and its codec is a record rather than a bare id string.
 */
public record PotionContents(Optional<Holder<Potion>> potion) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty());
    public static final Codec<PotionContents> CODEC = Codec.STRING.xmap(s -> new PotionContents(BuiltInRegistries.POTION.get(Identifier.parse(s)).map(h -> (Holder<Potion>) h)),
            c -> c.potion.map(Holder::getRegisteredName).orElse("minecraft:empty"));

    public PotionContents(Holder<Potion> p) { this(Optional.of(p)); }
    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack s = new ItemStack(item);
        s.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return s;
    }
    public boolean is(Holder<Potion> p) { return potion.isPresent() && potion.get().is(p); }
    public void applyToLivingEntity(LivingEntity e) { potion.ifPresent(p -> p.value().getEffects().forEach(i -> e.addEffect(new MobEffectInstance(i)))); }
}
