// Stand-in for the host (Minecraft/Fabric), not the host: a player: inventory (its hand/armour slots are the equipment), food, abilities, cooldowns, attack and use on entities.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    protected FoodData foodData = new FoodData();
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private Input lastClientInput = Input.EMPTY;
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory, true, this);
    /** The open menu; inventoryMenu when none is open. */
    public AbstractContainerMenu containerMenu = inventoryMenu;

    protected Player(Level level, String name) {
        super(EntityTypes.PLAYER, level);
        this.name = name;
        // Derives the id from the name, as offline mode does; the game takes the id from the
        // player's profile.
        setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1);
    }

    @Override public Component getName() { return Component.literal(name); }
    public Inventory getInventory() { return inventory; }
    public FoodData getFoodData() { return foodData; }
    public Abilities getAbilities() { return abilities; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public Input getLastClientInput() { return lastClientInput; }
    public void setLastClientInput(Input in) { lastClientInput = in; }
    public boolean isCreative() { return abilities.instabuild; }
    @Override public boolean isSpectator() { return false; }
    /** Action bar; ServerPlayer records it. */
    public void sendOverlayMessage(Component c) {}

    @Override public ItemStack getItemBySlot(EquipmentSlot slot) {
        int i = inventory.slot(slot);
        return i >= 0 ? inventory.getItem(i) : super.getItemBySlot(slot);
    }
    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        int i = inventory.slot(slot);
        if (i >= 0) inventory.setItem(i, stack); else super.setItemSlot(slot, stack);
    }
    /** Items moved in or out of the hand and armour slots: their attribute modifiers follow, as the game checks each tick. */
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (inventory.slot(slot) < 0) continue;
            ItemStack now = getItemBySlot(slot), old = lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
            // Compares stacks by identity, so a stack changed in place is missed; the game stores
            // copies and compares contents.
            if (now == old) continue;
            old.forEachModifier(slot, (a, m) -> { AttributeInstance i = getAttribute(a); if (i != null) i.removeModifier(m.id()); });
            now.forEachModifier(slot, (a, m) -> { AttributeInstance i = getAttribute(a); if (i != null) i.addOrUpdateTransientModifier(m); });
            lastEquipment.put(slot, now);
        }
    }

    @Override public boolean isInvulnerableTo(ServerLevel level, DamageSource s) {
        return super.isInvulnerableTo(level, s) || abilities.invulnerable && !s.is(DamageTypes.GENERIC_KILL) && !s.is(DamageTypes.FELL_OUT_OF_WORLD);
    }
    /**
     * Always drops everything; the game skips this when the keepInventory rule is on and first
     * destroys items cursed with vanishing.
     */
    @Override protected void dropEquipment(ServerLevel level) { inventory.dropAll(); }

    @Override public void tick() {
        detectEquipmentUpdates();
        super.tick();
        cooldowns.tick();
        if (!level().isClientSide() && isAlive())
            for (ItemEntity e : level().getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0, 0.5, 1.0), e -> true)) e.playerTouch(this);
    }

    public void causeFoodExhaustion(float f) { if (!abilities.invulnerable && !level().isClientSide()) foodData.addExhaustion(f); }

    /** Melee hit: Fabric's AttackEntityCallback first, then the held item's damage through hurtServer. */
    public void attack(Entity target) {
        if (!(level() instanceof ServerLevel sl) || isSpectator()) return;
        if (AttackEntityCallback.EVENT.invoker().interact(this, sl, InteractionHand.MAIN_HAND, target, null) != InteractionResult.PASS) return;
        detectEquipmentUpdates();
        ItemStack held = getMainHandItem();
        // Deals only the plain attack damage attribute; the game also scales damage by attack
        // cooldown and adds critical hits, enchantment bonuses, knockback and sweeping.
        if (target.hurtServer(sl, sl.damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE)) && target instanceof LivingEntity le) {
            setLastHurtMob(le);
            if (!held.isEmpty()) { held.hurtEnemy(le, this); held.postHurtEnemy(le, this); }
        }
        causeFoodExhaustion(0.1F);
    }

    /** Right-click on an entity: Fabric's UseEntityCallback first, then the entity's interact, then the held item's. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        if (isSpectator()) return InteractionResult.PASS;
        InteractionResult r = UseEntityCallback.EVENT.invoker().interact(this, level(), hand, target, null);
        if (r == InteractionResult.PASS) r = target.interact(this, hand);
        ItemStack held = getItemInHand(hand);
        return r == InteractionResult.PASS && !held.isEmpty() && target instanceof LivingEntity le ? held.interactLivingEntity(this, le, hand) : r;
    }

    /** Throws the stack out in front of the player. */
    public @Nullable ItemEntity drop(ItemStack stack, boolean randomly) {
        if (stack.isEmpty()) return null;
        ItemEntity e = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack.copy());
        e.setPickUpDelay(40);
        // When randomly is true, the stack gets no motion here; the game throws it in a random
        // direction.
        if (!randomly) e.setDeltaMovement(getLookAngle().scale(0.3));
        if (!level().isClientSide()) level().addFreshEntity(e);
        return e;
    }
}
