// Stand-in for the host (Minecraft/Fabric), not the host: the server: its levels (vanilla + data/*/dimension/*.json), players, task queue and tick.
package net.minecraft.server;

import com.google.gson.*;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.server.level.*;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.enchantment.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.jspecify.annotations.Nullable;

public class MinecraftServer {
    private static boolean dataLoaded;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int tickCount;
    private @Nullable Commands commands;

    public MinecraftServer() {
        // Enchantment data loads once per JVM, not per server, and a data file whose id is already
        // registered throws, whereas Minecraft lets data packs replace vanilla enchantments.
        if (!dataLoaded) {
            dataLoaded = true;
            BuiltInRegistries.bootStrap();
            Registry<Enchantment> ench = RegistryAccess.INSTANCE.lookupOrThrow(Registries.ENCHANTMENT);
            Enchantments.bootstrap(ench);
            dataFiles("enchantment").forEach((id, json) -> Registry.register(ench, id, Enchantment.fromJson(json)));
        }
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, -64, 384));
        BlockState dirt = Blocks.DIRT.defaultBlockState();
        // The overworld gets fixed layers instead of Minecraft's generated terrain.
        overworld().setFlatLayers(List.of(Blocks.BEDROCK.defaultBlockState(), dirt, dirt, Blocks.GRASS_BLOCK.defaultBlockState()));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, 0, 256));
        levels.put(Level.END, new ServerLevel(this, Level.END, 0, 256));
        // Dimensions come only from data folders next to fabric.mod.json on the class path, and
        // putIfAbsent keeps the built-in level for an existing key, while in Minecraft a data pack
        // can redefine it.
        dataFiles("dimension").forEach((id, json) -> {
            JsonElement type = json.get("type");
            JsonObject t = type == null ? null : type.isJsonObject() ? type.getAsJsonObject() : dataFile("dimension_type", Identifier.parse(type.getAsString()));
            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, id);
            ServerLevel level = new ServerLevel(this, key, t != null && t.has("min_y") ? t.get("min_y").getAsInt() : -64, t != null && t.has("height") ? t.get("height").getAsInt() : 384);
            if (t != null) level.setDimensionType(net.minecraft.world.level.dimension.DimensionType.fromJson(t));
            JsonObject gen = json.getAsJsonObject("generator"), settings = gen == null ? null : gen.getAsJsonObject("settings");
            if (settings != null && settings.has("layers")) {
                List<BlockState> layers = new ArrayList<>();
                for (JsonElement e : settings.getAsJsonArray("layers")) {
                    BlockState b = BuiltInRegistries.BLOCK.getValue(Identifier.parse(e.getAsJsonObject().get("block").getAsString())).defaultBlockState();
                    for (int i = e.getAsJsonObject().get("height").getAsInt(); i > 0; i--) layers.add(b);
                }
                level.setFlatLayers(layers);
            }
            levels.putIfAbsent(key, level);
        });
    }

    static Map<Identifier, JsonObject> dataFiles(String folder) {
        Map<Identifier, JsonObject> out = new LinkedHashMap<>();
        try {
            for (URL u : Collections.list(MinecraftServer.class.getClassLoader().getResources("fabric.mod.json"))) {
                URI uri = u.toURI();
                if (uri.getScheme().equals("jar")) try { FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException ignored) { }
                Path data = Path.of(uri).getParent().resolve("data");
                if (!Files.isDirectory(data)) continue;
                try (Stream<Path> files = Files.walk(data, 3)) {
                    for (Path f : files.filter(f -> data.relativize(f).getNameCount() == 3 && name(data.relativize(f), 1).equals(folder)
                            && f.toString().endsWith(".json")).sorted().toList()) {
                        String n = name(f.getFileName(), 0);
                        out.put(Identifier.fromNamespaceAndPath(name(data.relativize(f), 0), n.substring(0, n.length() - 5)), JsonParser.parseString(Files.readString(f)).getAsJsonObject());
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Reading data/*/" + folder, e);
        }
        return out;
    }

    private static String name(Path p, int i) { return p.getName(i).toString().replace("/", ""); }

    static @Nullable JsonObject dataFile(String folder, Identifier id) {
        var in = MinecraftServer.class.getClassLoader().getResourceAsStream("data/" + id.getNamespace() + "/" + folder + "/" + id.getPath() + ".json");
        if (in == null) return null;
        try (var r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public @Nullable ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public int getTickCount() { return tickCount; }
    public void execute(Runnable task) { tasks.add(task); }

    public void tickServer() {
        tickCount++;
        for (int n = tasks.size(); n > 0 && !tasks.isEmpty(); n--) tasks.poll().run();
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        for (ServerLevel level : List.copyOf(levels.values())) level.tick();
        for (ServerPlayer p : List.copyOf(playerList.getPlayers())) if (!p.isRemoved() && !p.isPassenger()) p.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public Commands getCommands() {
        // Always uses the dedicated selection and is built on first use, while Minecraft picks
        // dedicated or integrated by server type.
        if (commands == null) commands = new Commands(Commands.CommandSelection.DEDICATED, CommandBuildContext.simple());
        return commands;
    }
}
