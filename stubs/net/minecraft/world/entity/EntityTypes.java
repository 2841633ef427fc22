// Stand-in for the host (Minecraft/Fabric), not the host: the vanilla entity types the mod and the host use, registered with their ids and default attributes.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.animal.equine.SkeletonHorse;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.*;
import net.minecraft.world.entity.monster.skeleton.*;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.monster.zombie.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.Boat;

import static net.minecraft.world.entity.MobCategory.*;

public class EntityTypes {
    /**
     * BLAZE and many types below (BREEZE, ENDERMAN, PIGLIN, WITHER and others) are built as a
     * plain Monster or Animal with only a maximum health, whereas the game gives each its own
     * class, AI and full attribute set.
     */
    public static final EntityType<ArmorStand> ARMOR_STAND = living("armor_stand", EntityType.Builder.of(ArmorStand::new, MISC).sized(0.5F, 1.975F), ArmorStand.createAttributes());
    public static final EntityType<Monster> BLAZE = living("blaze", EntityType.Builder.of(Monster::new, MONSTER).fireImmune().sized(0.6F, 1.8F), Monster.withHealth(20));
    /**
     * BOGGED, STRAY and WITHER_SKELETON all use the plain Skeleton class here, while the game has
     * a separate class for each of them.
     */
    public static final EntityType<Skeleton> BOGGED = living("bogged", EntityType.Builder.of(Skeleton::new, MONSTER).sized(0.6F, 1.99F), Skeleton.createAttributes());
    public static final EntityType<Monster> BREEZE = living("breeze", EntityType.Builder.of(Monster::new, MONSTER).sized(0.6F, 1.77F), Monster.withHealth(30));
    public static final EntityType<Creeper> CREEPER = living("creeper", EntityType.Builder.of(Creeper::new, MONSTER).sized(0.6F, 1.7F), Creeper.createAttributes());
    public static final EntityType<Monster> ELDER_GUARDIAN = living("elder_guardian", EntityType.Builder.of(Monster::new, MONSTER).sized(1.9975F, 1.9975F), Monster.withHealth(80));
    public static final EntityType<Monster> ENDER_DRAGON = living("ender_dragon", EntityType.Builder.of(Monster::new, MONSTER).fireImmune().sized(16.0F, 8.0F), Monster.withHealth(200));
    public static final EntityType<Monster> ENDERMAN = living("enderman", EntityType.Builder.of(Monster::new, MONSTER).sized(0.6F, 2.9F), Monster.withHealth(40));
    public static final EntityType<Monster> EVOKER = living("evoker", EntityType.Builder.of(Monster::new, MONSTER).sized(0.6F, 1.95F), Monster.withHealth(24));
    public static final EntityType<Monster> GHAST = living("ghast", EntityType.Builder.of(Monster::new, MONSTER).fireImmune().sized(4.0F, 4.0F), Monster.withHealth(10));
    public static final EntityType<Monster> HOGLIN = living("hoglin", EntityType.Builder.of(Monster::new, MONSTER).sized(1.3965F, 1.4F), Monster.withHealth(40));
    public static final EntityType<Horse> HORSE = living("horse", EntityType.Builder.of(Horse::new, CREATURE).sized(1.3964844F, 1.6F), Horse.createAttributes());
    public static final EntityType<Monster> ILLUSIONER = living("illusioner", EntityType.Builder.of(Monster::new, MONSTER).sized(0.6F, 1.95F), Monster.withHealth(32));
    public static final EntityType<Animal> IRON_GOLEM = living("iron_golem", EntityType.Builder.of(Animal::new, MISC).sized(1.4F, 2.7F), Animal.withHealth(100));
    public static final EntityType<ItemEntity> ITEM = reg("item", EntityType.Builder.<ItemEntity>of(ItemEntity::new, MISC).sized(0.25F, 0.25F));
    /**
     * noSave changes nothing in this stub's builder, so a bolt is not marked as unsaved the way
     * the game's lightning bolt type is.
     */
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = reg("lightning_bolt", EntityType.Builder.of(LightningBolt::new, MISC).noSave().sized(0.0F, 0.0F));
    public static final EntityType<Monster> MAGMA_CUBE = living("magma_cube", EntityType.Builder.of(Monster::new, MONSTER).fireImmune().sized(0.52F, 0.52F), Monster.withHealth(16));
    public static final EntityType<Boat> OAK_BOAT = reg("oak_boat", EntityType.Builder.<Boat>of(Boat::new, MISC).sized(1.375F, 0.5625F));
    public static final EntityType<Monster> PIGLIN = living("piglin", EntityType.Builder.of(Monster::new, MONSTER).sized(0.6F, 1.95F), Monster.withHealth(16));
    public static final EntityType<Monster> PIGLIN_BRUTE = living("piglin_brute", EntityType.Builder.of(Monster::new, MONSTER).sized(0.6F, 1.95F), Monster.withHealth(50));
    public static final EntityType<Monster> PILLAGER = living("pillager", EntityType.Builder.of(Monster::new, MONSTER).sized(0.6F, 1.95F), Monster.withHealth(24));
    public static final EntityType<Player> PLAYER = living("player", EntityType.Builder.<Player>createNothing(MISC).noSave().sized(0.6F, 1.8F).eyeHeight(1.62F), Player.createAttributes());
    public static final EntityType<Monster> RAVAGER = living("ravager", EntityType.Builder.of(Monster::new, MONSTER).sized(1.95F, 2.2F), Monster.withHealth(100));
    public static final EntityType<Animal> PIG = living("pig", EntityType.Builder.of(Animal::new, CREATURE).sized(0.9F, 0.9F), Animal.withHealth(10));
    public static final EntityType<Monster> SHULKER = living("shulker", EntityType.Builder.of(Monster::new, MONSTER).fireImmune().sized(1.0F, 1.0F), Monster.withHealth(30));
    public static final EntityType<Skeleton> SKELETON = living("skeleton", EntityType.Builder.of(Skeleton::new, MONSTER).sized(0.6F, 1.99F), Skeleton.createAttributes());
    public static final EntityType<SkeletonHorse> SKELETON_HORSE = living("skeleton_horse", EntityType.Builder.of(SkeletonHorse::new, CREATURE).sized(1.3964844F, 1.6F), SkeletonHorse.createAttributes());
    public static final EntityType<Skeleton> STRAY = living("stray", EntityType.Builder.of(Skeleton::new, MONSTER).sized(0.6F, 1.99F), Skeleton.createAttributes());
    public static final EntityType<Animal> STRIDER = living("strider", EntityType.Builder.of(Animal::new, CREATURE).fireImmune().sized(0.9F, 1.7F), Animal.withHealth(20));
    public static final EntityType<PrimedTnt> TNT = reg("tnt", EntityType.Builder.<PrimedTnt>of(PrimedTnt::new, MISC).fireImmune().sized(0.98F, 0.98F));
    public static final EntityType<Monster> VEX = living("vex", EntityType.Builder.of(Monster::new, MONSTER).fireImmune().sized(0.4F, 0.8F), Monster.withHealth(14));
    public static final EntityType<Animal> VILLAGER = living("villager", EntityType.Builder.of(Animal::new, MISC).sized(0.6F, 1.95F), Animal.withHealth(20));
    public static final EntityType<Monster> VINDICATOR = living("vindicator", EntityType.Builder.of(Monster::new, MONSTER).sized(0.6F, 1.95F), Monster.withHealth(24));
    public static final EntityType<Warden> WARDEN = living("warden", EntityType.Builder.of(Warden::new, MONSTER).fireImmune().sized(0.9F, 2.9F), Warden.createAttributes());
    public static final EntityType<Monster> WITCH = living("witch", EntityType.Builder.of(Monster::new, MONSTER).sized(0.6F, 1.95F), Monster.withHealth(26));
    public static final EntityType<Monster> WITHER = living("wither", EntityType.Builder.of(Monster::new, MONSTER).fireImmune().sized(0.9F, 3.5F), Monster.withHealth(300));
    public static final EntityType<Skeleton> WITHER_SKELETON = living("wither_skeleton", EntityType.Builder.of(Skeleton::new, MONSTER).fireImmune().sized(0.7F, 2.4F), Skeleton.createAttributes());
    public static final EntityType<Monster> ZOGLIN = living("zoglin", EntityType.Builder.of(Monster::new, MONSTER).fireImmune().sized(1.3965F, 1.4F), Monster.withHealth(40));
    public static final EntityType<Zombie> ZOMBIE = living("zombie", EntityType.Builder.<Zombie>of(Zombie::new, MONSTER).sized(0.6F, 1.95F), Zombie.createAttributes());
    /**
     * ZOMBIE_VILLAGER and ZOMBIFIED_PIGLIN are plain Zombie here, while the game builds them from
     * their own classes with their own attributes.
     */
    public static final EntityType<Zombie> ZOMBIE_VILLAGER = living("zombie_villager", EntityType.Builder.of(Zombie::new, MONSTER).sized(0.6F, 1.95F), Zombie.createAttributes());
    public static final EntityType<Zombie> ZOMBIFIED_PIGLIN = living("zombified_piglin", EntityType.Builder.of(Zombie::new, MONSTER).fireImmune().sized(0.6F, 1.95F), Zombie.createAttributes());

    private static <T extends Entity> EntityType<T> reg(String name, EntityType.Builder<T> b) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, b.build(key));
    }
    private static <T extends LivingEntity> EntityType<T> living(String name, EntityType.Builder<T> b, AttributeSupplier.Builder attributes) {
        EntityType<T> t = reg(name, b);
        // Defaults are stored through DefaultAttributes.put as each type registers, whereas the
        // game keeps its own types' defaults in a fixed table inside DefaultAttributes and mods
        // add theirs through Fabric's FabricDefaultAttributeRegistry.
        DefaultAttributes.put(t, attributes.build());
        return t;
    }
}
