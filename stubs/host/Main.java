// Stand-in for the host (Minecraft/Fabric), not the host: the console start: loads the mod, boots the server with one operator player, runs typed lines.
package host;

import com.google.gson.*;
import java.io.*;
import java.nio.charset.StandardCharsets;
import net.fabricmc.api.*;

public final class Main {
    public static void main(String[] args) throws IOException {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        Host.boot();
        out.println("Server started; operator Dev at " + Host.player().blockPosition().toShortString() + ". Lines: " + Host.HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            out.println("> " + line);
            Host.run(line).forEach(out::println);
        }
    }

    public static JsonObject modJson() {
        try (InputStream in = Main.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("fabric.mod.json", e);
        }
    }

    static void loadMod() throws ReflectiveOperationException {
        JsonObject ep = modJson().getAsJsonObject("entrypoints");
        for (String kind : new String[] {"main", "client"}) {
            if (ep == null || !ep.has(kind)) continue;
            for (JsonElement e : ep.getAsJsonArray(kind)) {
                Object o = Class.forName(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString()).getDeclaredConstructor().newInstance();
                if (o instanceof ModInitializer m && kind.equals("main")) m.onInitialize();
                else ((ClientModInitializer) o).onInitializeClient();
            }
        }
    }
}
