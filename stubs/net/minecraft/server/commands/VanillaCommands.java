// Stand-in for the host (Minecraft/Fabric), not the host: the few vanilla commands the jobs need to set up (summon, give, tp, time, weather, gamemode, kill, setblock, enchant, deop).
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import java.util.*;
import java.util.function.BiFunction;
import net.minecraft.commands.*;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

public final class VanillaCommands {
    public static void register(CommandDispatcher<CommandSourceStack> d, CommandBuildContext ctx) {
        cmd(d, "summon", 2, VanillaCommands::summon);
        cmd(d, "give", 2, VanillaCommands::give);
        cmd(d, "tp", 2, VanillaCommands::tp);
        cmd(d, "time", 2, VanillaCommands::time);
        cmd(d, "weather", 2, VanillaCommands::weather);
        cmd(d, "gamemode", 2, VanillaCommands::gamemode);
        cmd(d, "kill", 2, VanillaCommands::kill);
        cmd(d, "setblock", 2, VanillaCommands::setblock);
        cmd(d, "enchant", 2, VanillaCommands::enchant);
        cmd(d, "deop", 3, VanillaCommands::deop);
    }

    private static void cmd(CommandDispatcher<CommandSourceStack> d, String name, int level, BiFunction<CommandSourceStack, String[], Integer> run) {
        LiteralArgumentBuilder<CommandSourceStack> b = Commands.literal(name);
        b.requires(s -> s.hasPermission(level)).executes(c -> run.apply(c.getSource(), new String[0]));
        b.then(Commands.argument("args", StringArgumentType.greedyString())
                .executes(c -> run.apply(c.getSource(), StringArgumentType.getString(c, "args").trim().split("\\s+"))));
        d.register(b);
    }

    private static int fail(CommandSourceStack s, String msg) { s.sendFailure(Component.literal(msg)); return 0; }
    private static int ok(CommandSourceStack s, String msg) { s.sendSuccess(() -> Component.literal(msg), true); return 1; }

    /**
     * Only absolute numbers and the ~ relative form are read here; vanilla also accepts ^ local
     * coordinates, which this stub cannot parse.
     */
    private static double coord(String a, double base) {
        return a.startsWith("~") ? base + (a.length() > 1 ? Double.parseDouble(a.substring(1)) : 0) : Double.parseDouble(a);
    }

    private static Vec3 pos(CommandSourceStack s, String[] a, int i) {
        Vec3 p = s.getPosition();
        return new Vec3(coord(a[i], p.x), coord(a[i + 1], p.y), coord(a[i + 2], p.z));
    }

    private static Identifier id(String s) { return s.contains(":") ? Identifier.parse(s) : Identifier.withDefaultNamespace(s); }

    private static List<ServerPlayer> players(CommandSourceStack s, String t) {
        var list = s.getServer().getPlayerList();
        if (t.equals("@s") || t.equals("@p")) return s.getPlayer() == null ? List.of() : List.of(s.getPlayer());
        if (t.equals("@a")) return list.getPlayers();
        return list.getPlayerByName(t) == null ? List.of() : List.of(list.getPlayerByName(t));
    }

    private static int summon(CommandSourceStack s, String[] a) {
        if (a.length == 0 || !BuiltInRegistries.ENTITY_TYPE.containsKey(id(a[0]))) return fail(s, "Unknown entity");
        ServerLevel level = s.getLevel();
        Vec3 p = a.length >= 4 ? pos(s, a, 1) : s.getPosition();
        Entity e = BuiltInRegistries.ENTITY_TYPE.getValue(id(a[0])).create(level, EntitySpawnReason.COMMAND);
        if (e == null) return fail(s, "Unable to summon entity");
        e.snapTo(p.x, p.y, p.z, e.getYRot(), e.getXRot());
        if (e instanceof Mob m) m.finalizeSpawn(level, level.getCurrentDifficultyAt(e.blockPosition()), EntitySpawnReason.COMMAND, null);
        if (!level.addFreshEntity(e)) return fail(s, "Unable to summon entity");
        for (Entity passenger : e.getPassengers()) level.addFreshEntityWithPassengers(passenger);
        return ok(s, "Summoned new " + e.getName().getString() + " (" + e.getStringUUID() + ")");
    }

    private static int give(CommandSourceStack s, String[] a) {
        // Of the item components, only a potion id is kept and the rest are stripped, unlike
        // vanilla, which parses every component.
        String potion = a.length < 2 || !a[1].contains("potion:") ? null : a[1].replaceAll(".*potion:\"?([\\w:]+).*", "$1"); // item[potion_contents={potion:"awkward"}]
        if (a.length > 1) a[1] = a[1].replaceAll("\\[.*", "");
        if (a.length < 2 || !BuiltInRegistries.ITEM.containsKey(id(a[1]))) return fail(s, "Usage: /give <player> <item> [count]");
        int count = a.length > 2 ? Integer.parseInt(a[2]) : 1;
        List<ServerPlayer> ps = players(s, a[0]);
        for (ServerPlayer p : ps) {
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(id(a[1])), count);
            if (potion != null) stack.set(net.minecraft.core.component.DataComponents.POTION_CONTENTS,
                    new net.minecraft.world.item.alchemy.PotionContents(BuiltInRegistries.POTION.get(id(potion)).map(h -> h)));
            if (!p.getInventory().add(stack) && !stack.isEmpty()) p.drop(stack, false);
        }
        return ps.isEmpty() ? fail(s, "No player was found") : ok(s, "Gave " + count + " [" + a[1] + "] to " + ps.get(0).getName().getString());
    }

    private static int tp(CommandSourceStack s, String[] a) {
        int i = a.length == 4 || a.length == 6 ? 1 : 0; // [player] <x y z> [yaw pitch]
        Entity e = i == 1 ? players(s, a[0]).stream().findFirst().orElse(null) : s.getEntity();
        if (e == null || a.length < 3) return fail(s, "Usage: /tp [player] <x> <y> <z> [yaw pitch]");
        Vec3 p = pos(s, a, i);
        e.teleportTo(p.x, p.y, p.z);
        if (a.length - i == 5) { e.setYRot(Float.parseFloat(a[i + 3])); e.setXRot(Float.parseFloat(a[i + 4])); }
        return ok(s, "Teleported " + e.getName().getString() + " to " + e.blockPosition().toShortString());
    }

    private static int time(CommandSourceStack s, String[] a) {
        if (a.length != 2 || !(a[0].equals("set") || a[0].equals("add"))) return ok(s, "The time is " + s.getLevel().getDayTime() % 24000);
        // Only a plain tick count or the four names are read; vanilla also takes time values with
        // d, s or t suffixes.
        long t = switch (a[1]) { case "day" -> 1000; case "noon" -> 6000; case "night" -> 13000; case "midnight" -> 18000; default -> Long.parseLong(a[1]); };
        for (ServerLevel l : s.getServer().getAllLevels()) l.setDayTime(a[0].equals("add") ? l.getDayTime() + t : t);
        return ok(s, "Set the time to " + s.getLevel().getDayTime());
    }

    private static int weather(CommandSourceStack s, String[] a) {
        if (a.length == 0) return fail(s, "Usage: /weather clear|rain|thunder [ticks]");
        int t = a.length > 1 ? Integer.parseInt(a[1]) : 6000;
        boolean rain = !a[0].equals("clear");
        for (ServerLevel l : s.getServer().getAllLevels()) l.setWeatherParameters(rain ? 0 : t, rain ? t : 0, rain, a[0].equals("thunder"));
        return ok(s, "Set the weather to " + a[0]);
    }

    private static int gamemode(CommandSourceStack s, String[] a) {
        GameType g = a.length == 0 ? null : GameType.byName(a[0].toLowerCase(Locale.ROOT), null);
        if (g == null) return fail(s, "Usage: /gamemode <mode> [player]");
        for (ServerPlayer p : players(s, a.length > 1 ? a[1] : "@s")) p.setGameMode(g);
        return ok(s, "Set game mode to " + g.getName());
    }

    private static int kill(CommandSourceStack s, String[] a) {
        List<Entity> targets = new ArrayList<>();
        if (a.length == 0 || a[0].equals("@s")) { if (s.getEntity() != null) targets.add(s.getEntity()); }
        else if (!players(s, a[0]).isEmpty()) targets.addAll(players(s, a[0]));
        else for (Entity e : s.getLevel().getAllEntities())
            if (a[0].equals(e.getStringUUID()) || !(e instanceof ServerPlayer)
                    && (a[0].equals("@e") || id(a[0]).equals(BuiltInRegistries.ENTITY_TYPE.getKey(e.getType())))) targets.add(e);
        for (Entity e : targets) e.kill(s.getLevel());
        return targets.isEmpty() ? fail(s, "No entity was found") : ok(s, "Killed " + targets.size() + " entities");
    }

    private static int setblock(CommandSourceStack s, String[] a) {
        if (a.length < 4 || !BuiltInRegistries.BLOCK.containsKey(id(a[3]))) return fail(s, "Usage: /setblock <x> <y> <z> <block>");
        BlockPos pos = BlockPos.containing(pos(s, a, 0));
        s.getLevel().setBlock(pos, BuiltInRegistries.BLOCK.getValue(id(a[3])).defaultBlockState(), 3);
        return ok(s, "Changed the block at " + pos.toShortString());
    }

    /** /enchant <player> <enchantment> [level]: on the held item. */
    private static int enchant(CommandSourceStack s, String[] a) {
        // Unlike vanilla /enchant, this stub does not check that the item can take the enchantment
        // or that the level is within its maximum.
        var e = a.length < 2 ? null : s.getLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT).get(id(a[1])).orElse(null);
        if (e == null) return fail(s, "Usage: /enchant <player> <enchantment> [level]");
        int n = 0;
        for (ServerPlayer p : players(s, a[0])) {
            if (p.getMainHandItem().isEmpty()) continue;
            p.getMainHandItem().enchant(e, a.length > 2 ? Integer.parseInt(a[2]) : 1);
            n++;
        }
        return n == 0 ? fail(s, "No target has an item in the main hand") : ok(s, "Applied enchantment " + a[1] + " to " + n + " item(s)");
    }

    /**
     * Permission is set to 0 on online players only, and the target defaults to the source;
     * vanilla removes a named profile from the operator list.
     */
    private static int deop(CommandSourceStack s, String[] a) {
        List<ServerPlayer> ps = players(s, a.length > 0 ? a[0] : "@s");
        for (ServerPlayer p : ps) p.setPermissionLevel(0);
        return ps.isEmpty() ? fail(s, "No player was found") : ok(s, "Made " + ps.get(0).getName().getString() + " no longer a server operator");
    }
}
