// Stand-in for the host (Minecraft/Fabric), not the host: lang files of minecraft and mods.
package net.minecraft.client.resources.language;

import com.google.gson.*;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import net.minecraft.locale.Language;

public class ClientLanguage extends Language {
    private final Map<String, String> storage = new HashMap<>();

    public static ClientLanguage loadFrom(List<String> codes) {
        ClientLanguage lang = new ClientLanguage();
        ClassLoader cl = ClientLanguage.class.getClassLoader();
        // Files come from the classpath, not resource packs, and any bad file fails the whole load
        // instead of being skipped with a warning as in the game.
        try {
            Set<String> ns = new LinkedHashSet<>(List.of("minecraft"));
            for (URL u : Collections.list(cl.getResources("fabric.mod.json"))) ns.add(read(u).get("id").getAsString());
            for (String code : codes)
                for (String n : ns)
                    for (URL u : Collections.list(cl.getResources("assets/" + n + "/lang/" + code + ".json")))
                        read(u).entrySet().forEach(e -> lang.storage.put(e.getKey(), e.getValue().getAsString()));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load languages " + codes, e);
        }
        return lang;
    }

    private static JsonObject read(URL u) throws Exception {
        try (var r = new InputStreamReader(u.openStream(), StandardCharsets.UTF_8)) { return JsonParser.parseReader(r).getAsJsonObject(); }
    }

    @Override public String getOrDefault(String key, String fallback) { return storage.getOrDefault(key, fallback); }
    @Override public boolean has(String key) { return storage.containsKey(key); }
}
