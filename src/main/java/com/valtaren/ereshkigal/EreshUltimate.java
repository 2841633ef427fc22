/*
 * Turns a blow that would kill Ereshkigal into survival at 1 health and an army of up to nine
 * raised mobs. register installs the hooks: one records types she kills into the owner's servant
 * memory, another cancels her death when the ultimate is ready and calls unleash, and a tick hook
 * runs the cages. unleash gets a roster from plan, which merges the owner's kill stats with that
 * memory, ranks types by power and fills weak, middle and strong slots. It then spawns each member
 * with make on a ring around her. Every member that spawns gets a Cage in the shared CAGES list,
 * which tickCages grows, roofs and then tears down.
 */
package com.valtaren.ereshkigal;

import com.valtaren.L;
import com.valtaren.summon.ServantMemory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.animal.equine.SkeletonHorse;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Ereshkigal's ultimate: when a mob would kill her while it is ready, she survives at 1 hp and raises
 * an army of the beasts she and her master have slain, each one rising inside a short-lived cage.
 */
public final class EreshUltimate {
	private EreshUltimate() {
	}

	/** Ten minutes, in ticks. */
	public static final int COOLDOWN = 12000;
	/** Hover time after the ultimate starts, in ticks. */
	public static final int HOVER = 80;
	/** Lifetime of the raised army, in ticks. */
	public static final int ARMY_LIFE = 1200;

	/**
	 * Slot kinds: TYPE raises a slain entity type, LEADER_ZOMBIE a boosted adult zombie, HORSEMAN
	 * an armed skeleton on a skeleton horse.
	 */
	private enum Kind {
		TYPE, LEADER_ZOMBIE, HORSEMAN
	}

	/** A squad slot: {@code type} is only set for TYPE. */
	private record Spec(Kind kind, @Nullable EntityType<?> type) {
	}

	/**
	 * A candidate type paired with its power score, used for sorting and for the STRONG cut.
	 */
	private record Pick(EntityType<?> type, double power) {
	}

	/**
	 * Power at or above which a slain type counts as strong; 40 health and 5 attack gives exactly
	 * 50 and qualifies.
	 */
	private static final double STRONG = 50.0;
	/**
	 * One modifier id shared by both leader-zombie modifiers; they sit on different attributes,
	 * and addOrReplacePermanentModifier replaces a modifier with the same id rather than stacking
	 * it.
	 */
	private static final Identifier LEADER_BONUS = Identifier.withDefaultNamespace("leader_zombie_bonus");

	// Bosses, players, armor stands, the mod's own mobs and water mobs can't be raised.
	private static boolean allowed(EntityType<?> t) {
		if (t == EntityTypes.ENDER_DRAGON || t == EntityTypes.WITHER || t == EntityTypes.PLAYER || t == EntityTypes.ARMOR_STAND) {
			return false;
		}
		// power() reads this supplier, so types without default attributes are excluded first.
		if (!DefaultAttributes.hasSupplier(t)) {
			return false;
		}
		Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(t);
		// Types with no registry key, or in the valtaren namespace, are refused.
		if (id == null || id.getNamespace().equals("valtaren")) {
			return false;
		}
		MobCategory c = t.getCategory();
		return c != MobCategory.WATER_CREATURE && c != MobCategory.WATER_AMBIENT
				&& c != MobCategory.UNDERGROUND_WATER_CREATURE && c != MobCategory.AXOLOTLS;
	}

	/**
	 * Scores a type as health plus twice its attack damage from its default attributes, counting
	 * missing health as 10 and missing attack as 0; 30 health and 6 attack gives 42, below STRONG.
	 */
	private static double power(EntityType<?> t) {
		AttributeSupplier sup = DefaultAttributes.getSupplier(t);
		double hp = sup.hasAttribute(Attributes.MAX_HEALTH) ? sup.getValue(Attributes.MAX_HEALTH) : 10;
		double atk = sup.hasAttribute(Attributes.ATTACK_DAMAGE) ? sup.getValue(Attributes.ATTACK_DAMAGE) : 0;
		return hp + atk * 2;
	}

	/** Remembers a type Ereshkigal killed herself in the owner's servant memory. */
	private static void recordKill(MinecraftServer server, UUID owner, EntityType<?> t) {
		Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(t);
		// Unregistered or disallowed types are never stored, and slain() still filters entries
		// through allowed() when reading.
		if (id == null || !allowed(t))
			return;
		CompoundTag mem = ServantMemory.get(server, owner, "ereshkigal");
		CompoundTag slain = mem.getCompoundOrEmpty("Slain");
		// Each type is stored once as a boolean flag keyed by its id string, so a repeat kill
		// writes nothing.
		if (slain.contains(id.toString()))
			return;
		slain.putBoolean(id.toString(), true);
		// The inner tag is put back into the memory and the memory back through ServantMemory.put,
		// so the new entry is stored.
		mem.put("Slain", slain);
		ServantMemory.put(server, owner, "ereshkigal", mem);
	}

	/**
	 * Every allowed type the owner has killed according to their stats, plus every type Ereshkigal
	 * recorded, sorted weakest first.
	 */
	private static List<Pick> slain(MinecraftServer server, UUID ownerId) {
		// LinkedHashSet merges both sources without duplicates.
		Set<EntityType<?>> types = new LinkedHashSet<>();
		// Kill statistics are read only while the owner is online; an offline owner contributes
		// only the types recorded in servant memory.
		ServerPlayer owner = server.getPlayerList().getPlayer(ownerId);
		if (owner != null) {
			for (EntityType<?> t : BuiltInRegistries.ENTITY_TYPE) {
				if (allowed(t) && owner.getStats().getValue(Stats.ENTITY_KILLED.get(t)) > 0) {
					types.add(t);
				}
			}
		}
		CompoundTag slain = ServantMemory.get(server, ownerId, "ereshkigal").getCompoundOrEmpty("Slain");
		for (String key : slain.keySet()) {
			// Keys that fail to parse, or no longer name a registered allowed type, are skipped.
			Identifier id = Identifier.tryParse(key);
			if (id != null) {
				BuiltInRegistries.ENTITY_TYPE.getOptional(id).filter(EreshUltimate::allowed).ifPresent(types::add);
			}
		}
		List<Pick> res = new ArrayList<>();
		for (EntityType<?> t : types) {
			res.add(new Pick(t, power(t)));
		}
		// Ascending power, so index 0 is the weakest; plan() relies on this when it takes the
		// first three as the weak slots.
		res.sort(Comparator.comparingDouble(Pick::power));
		return res;
	}

	/** Pad to {@code n} by cycling what we found, so a sparse list still fills the squad. */
	private static List<Spec> fill(List<Pick> from, int n) {
		List<Spec> r = new ArrayList<>();
		// An empty source yields an empty list; otherwise indices wrap, so picks A, B with n = 3
		// give A, B, A.
		for (int i = 0; i < n && !from.isEmpty(); i++) {
			r.add(new Spec(Kind.TYPE, from.get(i % from.size()).type()));
		}
		return r;
	}

	/**
	 * Three of the weakest slain types, then three middling ones (or leader zombies), then three of
	 * the strongest. Without any strong kill: three leader zombies and three skeleton horsemen instead.
	 */
	private static List<Spec> plan(MinecraftServer server, UUID owner) {
		// The result always holds nine specs: three weak slots, then six from either the strong
		// branch or the fallback.
		List<Pick> all = slain(server, owner);
		List<Spec> res = new ArrayList<>();
		// weak is a view into all, not a copy, and may hold strong types when fewer than four
		// types were slain.
		List<Pick> weak = all.subList(0, Math.min(3, all.size()));
		if (weak.isEmpty()) {
			// never managed to kill anything - the spear carrier still has an army of shambling corpses
			for (int i = 0; i < 3; i++)
				res.add(new Spec(Kind.TYPE, EntityTypes.ZOMBIE));
		} else {
			res.addAll(fill(weak, 3));
		}
		// Strong picks are filtered from the full list, so a type can be both here and among the
		// weak ones.
		List<Pick> strong = new ArrayList<>(
				all.stream().filter(p -> p.power() >= STRONG).toList());
		if (strong.isEmpty()) {
			// the player killed nothing that was ever tough
			for (int i = 0; i < 3; i++)
				res.add(new Spec(Kind.LEADER_ZOMBIE, null));
			for (int i = 0; i < 3; i++)
				res.add(new Spec(Kind.HORSEMAN, null));
			return res;
		}
		strong.sort(Comparator.comparingDouble(Pick::power).reversed());
		List<Pick> top = strong.subList(0, Math.min(3, strong.size()));
		List<Pick> rest = new ArrayList<>(all);
		// rest is a copy of all minus the weak and top picks, sorted strongest first, so the
		// middle slots take the strongest remaining types. Example: all = A(20), B(60) gives weak
		// = A, B, top = B and an empty rest, so the squad is A, B, A, three leader zombies, then
		// B, B, B.
		rest.removeAll(weak);
		rest.removeAll(top);
		rest.sort(Comparator.comparingDouble(Pick::power).reversed());
		List<Pick> mid = rest.subList(0, Math.min(3, rest.size()));
		if (mid.isEmpty()) {
			// nothing killed in the middle of the roster, compensate with leader zombies
			for (int i = 0; i < 3; i++)
				res.add(new Spec(Kind.LEADER_ZOMBIE, null));
		} else {
			res.addAll(fill(mid, 3));
		}
		res.addAll(fill(top, 3));
		return res;
	}

	// ---- the cage ---------------------------------------------------------

	private static final class Cage {
		final ServerLevel level;
		final BlockPos center;
		/**
		 * Only positions this cage actually set, so teardown breaks blocks only where it placed
		 * them.
		 */
		final List<BlockPos> placed = new ArrayList<>();
		/**
		 * Ticks since creation, advanced once per server tick by tickCages().
		 */
		int age = 0;

		Cage(ServerLevel level, BlockPos center) {
			this.level = level;
			this.center = center;
		}
	}

	/**
	 * Holds cages from every level in one list; unleash() appends and tickCages() removes finished
	 * ones.
	 */
	private static final List<Cage> CAGES = new ArrayList<>();

	private static void put(Cage cg, BlockPos p, BlockState st) {
		BlockState old = cg.level.getBlockState(p);
		// Never overwrites solid blocks or cells holding fluid, so a cage may have gaps; skipped
		// cells are not recorded.
		if (!old.canBeReplaced() || !cg.level.getFluidState(p).isEmpty())
			return;
		cg.level.setBlock(p, st, Block.UPDATE_ALL);
		cg.placed.add(p);
	}

	private static void tickCages() {
		Iterator<Cage> it = CAGES.iterator();
		while (it.hasNext()) {
			Cage cg = it.next();
			// Pre-increment, so the first tick sees age 1.
			int t = ++cg.age;
			BlockPos c = cg.center;
			// walls climb in three steps
			if (t == 4 || t == 10 || t == 16) {
				// Maps ticks 4, 10 and 16 to ring heights 0, 1 and 2; for example, (16 - 4) / 6 =
				// 2.
				int h = (t - 4) / 6;
				for (int dx = -1; dx <= 1; dx++) {
					for (int dz = -1; dz <= 1; dz++) {
						// Skips the centre column and fills the eight cells around it, so the mob
						// inside has room.
						if (dx != 0 || dz != 0)
							put(cg, c.offset(dx, h, dz), Blocks.IRON_BARS.defaultBlockState());
					}
				}
				cg.level.playSound(null, c, SoundEvents.CHAIN_PLACE, SoundSource.HOSTILE, 1f, 0.6f);
				cg.level.sendParticles(ParticleTypes.SOUL, c.getX() + 0.5, c.getY() + h + 0.5, c.getZ() + 0.5, 6, 0.6,
						0.2, 0.6, 0.02);
			}
			// At tick 22 a roof goes on at height 3, a full block over the centre and bottom slabs
			// around it, with a lantern on top at height 4.
			if (t == 22) {
				for (int dx = -1; dx <= 1; dx++) {
					for (int dz = -1; dz <= 1; dz++) {
						put(cg, c.offset(dx, 3, dz),
								dx == 0 && dz == 0 ? Blocks.POLISHED_BLACKSTONE.defaultBlockState()
										: Blocks.POLISHED_BLACKSTONE_SLAB.defaultBlockState()
												.setValue(net.minecraft.world.level.block.SlabBlock.TYPE,
														net.minecraft.world.level.block.state.properties.SlabType.BOTTOM));
					}
				}
				put(cg, c.offset(0, 4, 0), Blocks.SOUL_LANTERN.defaultBlockState());
			}
			// From tick 45 each recorded block that is not air is broken without drops, and the
			// cage is removed through the iterator so the loop stays valid.
			if (t >= 45) {
				for (BlockPos p : cg.placed) {
					if (!cg.level.getBlockState(p).isAir())
						cg.level.destroyBlock(p, false);
				}
				cg.level.playSound(null, c, SoundEvents.CHAIN_BREAK, SoundSource.HOSTILE, 1.2f, 0.7f);
				cg.level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, c.getX() + 0.5, c.getY() + 1.5, c.getZ() + 0.5,
						20, 0.6, 0.8, 0.6, 0.03);
				it.remove();
			}
		}
	}

	/**
	 * Builds one squad member at {@code g}, facing away from Ereshkigal, and binds it to her army.
	 * A horseman returns the horse with the skeleton riding it.
	 */
	private static @Nullable Mob make(ServerLevel level, Spec s, BlockPos g, DifficultyInstance diff,
			EreshkigalEntity e, UUID owner, long now) {
		// Yaw faces from Ereshkigal towards the spot: a spot due +X gives atan2 = 0 and yaw -90,
		// which in Minecraft faces +X.
		float yaw = (float) Math.toDegrees(Math.atan2(g.getZ() + 0.5 - e.getZ(), g.getX() + 0.5 - e.getX())) - 90f;
		if (s.kind() == Kind.HORSEMAN) {
			SkeletonHorse horse = EntityTypes.SKELETON_HORSE.create(level,
					EntitySpawnReason.MOB_SUMMONED);
			Skeleton skel = EntityTypes.SKELETON.create(level, EntitySpawnReason.MOB_SUMMONED);
			// If either entity can't be created, the slot yields no mob.
			if (horse == null || skel == null)
				return null;
			horse.snapTo(g.getX() + 0.5, g.getY(), g.getZ() + 0.5, yaw, 0);
			horse.finalizeSpawn(level, diff, EntitySpawnReason.MOB_SUMMONED,
					null);
			// Tamed and set to age 0, an adult.
			horse.setTamed(true);
			horse.setAge(0);

			skel.snapTo(horse.getX(), horse.getY(), horse.getZ(), yaw, 0);
			skel.finalizeSpawn(level, diff, EntitySpawnReason.MOB_SUMMONED,
					null);
			var ench = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
			ItemStack helmet = new ItemStack(Items.IRON_HELMET);
			helmet.enchant(ench.getOrThrow(Enchantments.PROTECTION), 4);
			ItemStack bow = new ItemStack(Items.BOW);
			bow.enchant(ench.getOrThrow(Enchantments.POWER), 5);
			skel.setItemSlot(EquipmentSlot.HEAD, helmet);
			skel.setItemSlot(EquipmentSlot.MAINHAND, bow);
			// Both entities get the army binding; the horse is returned, so the caller cages and
			// raises it with the skeleton as its passenger.
			soul(skel, e, owner, now);
			soul(horse, e, owner, now);
			skel.startRiding(horse);
			return horse;
		}
		EntityType<?> type = s.kind() == Kind.LEADER_ZOMBIE ? EntityTypes.ZOMBIE : s.type();
		// Only a TYPE spec carries a type; a missing one yields no mob.
		if (type == null)
			return null;
		Entity made = type.create(level, EntitySpawnReason.MOB_SUMMONED);
		// Types that don't produce a Mob are discarded at once, so no stray entity stays in the
		// level.
		if (!(made instanceof Mob m)) {
			if (made != null)
				made.discard();
			return null;
		}
		m.snapTo(g.getX() + 0.5, g.getY(), g.getZ() + 0.5, yaw, 0);
		m.finalizeSpawn(level, diff, EntitySpawnReason.MOB_SUMMONED,
				m instanceof Zombie ? new Zombie.ZombieGroupData(false, false) : null);
		// Raised mobs are always adults, even if finalizeSpawn made a baby.
		if (m.isBaby())
			m.setBaby(false);
		if (s.kind() == Kind.LEADER_ZOMBIE && m instanceof Zombie z) {
			RandomSource rnd = level.getRandom();
			// Leader bonuses: reinforcement chance rises by 0.5 to 0.75, and max health is
			// multiplied by 2 to 5 (ADD_MULTIPLIED_TOTAL with 1 to 4); a base of 20 becomes 40 to
			// 100.
			z.getAttribute(Attributes.SPAWN_REINFORCEMENTS_CHANCE).addOrReplacePermanentModifier(
					new net.minecraft.world.entity.ai.attributes.AttributeModifier(
							LEADER_BONUS, rnd.nextDouble() * 0.25 + 0.5,
							net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE));
			z.getAttribute(Attributes.MAX_HEALTH).addOrReplacePermanentModifier(
					new net.minecraft.world.entity.ai.attributes.AttributeModifier(
							LEADER_BONUS, rnd.nextDouble() * 3 + 1,
							net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
			// Refills health so the raised maximum is actually available.
			z.setHealth(z.getMaxHealth());
			z.setCanBreakDoors(true);
		}
		soul(m, e, owner, now);
		return m;
	}

	private static void soul(Mob m, EreshkigalEntity e, UUID owner, long now) {
		// Membership expires ARMY_LIFE ticks after the cast; the leader and soul attachments tie
		// the mob to this Ereshkigal and keep its death out of recordKill.
		KurArmy.mark(m, owner, now + ARMY_LIFE);
		m.setAttached(KurArmy.LEADER, e.getUUID());
		m.setAttached(Souls.SOUL, true);
	}

	// ---- trigger ----------------------------------------------------------

	public static void register() {
		// Cage animation advances once at the end of each server tick.
		net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_SERVER_TICK
				.register(server -> tickCages());
		// remember what Ereshkigal kills herself
		ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
			// Only kills by an owned, non-shade Ereshkigal on a server level count; raised minions
			// and souls are excluded, so the army never adds to its own roster.
			if (!(source.getEntity() instanceof EreshkigalEntity e)) return;
			if (e.isShade() || e.getOwnerId() == null) return;
			if (!(entity.level() instanceof ServerLevel sl)) return;
			if (KurArmy.isMinion(entity)) return;
			if (Souls.isSoul(entity)) return;
			recordKill(sl.getServer(), e.getOwnerId(), entity.getType());
		});
		ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) -> {
			// Returning false cancels the death. It triggers only when the ultimate is ready and
			// the killing entity is a Mob, so players or damage without an entity still kill her.
			if (!(entity instanceof EreshkigalEntity e)) return true;
			if (!(e.level() instanceof ServerLevel sl)) return true;
			if (!e.ultReady()) return true;
			if (source.getEntity() instanceof Mob) {
				e.setHealth(1.0F);
				unleash(sl, e);
				return false;
			}
			return true;
		});
	}

	public static void unleash(ServerLevel level, EreshkigalEntity e) {
		UUID owner = e.getOwnerId();
		long now = level.getGameTime();
		// Cooldown end, hover end and army end are absolute game times taken from the same now.
		e.startUltimate(now + COOLDOWN, now + HOVER, now + ARMY_LIFE);
		// Absorption IV for 2400 ticks and Resistance II for 600 ticks (amplifiers 3 and 1).
		e.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 2400, 3), e);
		e.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 600, 1), e);
		level.playSound(null, e.getX(), e.getY(), e.getZ(), SoundEvents.WARDEN_EMERGE, SoundSource.HOSTILE, 1.5f, 1.2f);
		level.playSound(null, e.getX(), e.getY(), e.getZ(), SoundEvents.SOUL_ESCAPE.value(), SoundSource.HOSTILE, 3f, 0.5f);
		level.sendParticles(ParticleTypes.SOUL, e.getX(), e.getY() + 1, e.getZ(), 80, 1.5, 1.0, 1.5, 0.08);
		level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, e.getX(), e.getY() + 0.2, e.getZ(), 60, 3, 0.1, 3, 0.02);
		ServerPlayer o = e.getOwner();
		if (o != null) {
			e.say(o, L.t("*взмывает в воздух, Кур вспыхивает огнём душ* Думали, я сломаюсь?!"));
		}
		e.queueLines(25,
				L.t("Кур, открой свои клетки! Восстаньте - все, кого мы с мастером отправили во тьму!"),
				L.t("*опускается на землю, поудобнее перехватив копьё* Мои пленники... сегодня вы сражаетесь за свою владычицу. Только с теми, кто посмел поднять на нас руку."),
				L.t("Мастер, не стой столбом! Пока они держат строй - бей!"));
		// Without an owner she still survives with effects and lines, but no army rises.
		if (owner == null) return;
		List<Spec> specs = plan(level.getServer(), owner);
		DifficultyInstance diff = level.getCurrentDifficultyAt(e.blockPosition());
		for (int i = 0; i < specs.size(); i++) {
			// Spaces members evenly on a 5.5-block circle with up to 0.2 rad of jitter; nine specs
			// sit about 40 degrees apart.
			double a = Math.PI * 2 * i / specs.size() + level.getRandom().nextDouble() * 0.2;
			BlockPos ground = KurArmy.findGround(level,
					BlockPos.containing(e.getX() + Math.cos(a) * 5.5, e.getY(), e.getZ() + Math.sin(a) * 5.5));
			// A slot with no ground found, or a mob that failed to build, is skipped and gets no
			// cage.
			if (ground != null) {
				Mob m = make(level, specs.get(i), ground, diff, e, owner, now);
				if (m != null) {
					CAGES.add(new Cage(level, ground));
					KurArmy.riseUp(level, m, ground);
				}
			}
		}
	}
}
