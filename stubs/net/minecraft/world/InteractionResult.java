// Stand-in for the host (Minecraft/Fabric), not the host: the result of a use/interaction (26.1 sealed shape).
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;
import org.jspecify.annotations.Nullable;

public sealed interface InteractionResult permits InteractionResult.Success, InteractionResult.Fail, InteractionResult.Pass, InteractionResult.TryEmptyHandInteraction {
    /**
     * SUCCESS_SERVER is the same object as SUCCESS here, while Minecraft gives it its own
     * server-side swing source.
     */
    Success SUCCESS = new Success(true, null), SUCCESS_SERVER = SUCCESS, CONSUME = new Success(false, null);
    Fail FAIL = new Fail();
    Pass PASS = new Pass();
    TryEmptyHandInteraction TRY_WITH_EMPTY_HAND = new TryEmptyHandInteraction();

    default boolean consumesAction() { return this instanceof Success; }

    record Success(boolean swings, @Nullable ItemStack heldItemTransformedTo) implements InteractionResult {
        public Success heldItemTransformedTo(ItemStack s) { return new Success(swings, s); }
    }
    record Fail() implements InteractionResult {}
    record Pass() implements InteractionResult {}
    record TryEmptyHandInteraction() implements InteractionResult {}
}
