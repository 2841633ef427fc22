// Stand-in for the host (Minecraft/Fabric), not the host: the current translation table (the client may inject one).
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public abstract class Language {
    private static volatile Language instance = of(Map.of());

    public abstract String getOrDefault(String key, String fallback);
    public abstract boolean has(String key);
    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public static Language getInstance() { return instance; }
    public static void inject(Language l) { instance = l; }

    /** A language backed by a key -> text map. */
    public static Language of(Map<String, String> table) {
        Map<String, String> m = new HashMap<>(table);
        return new Language() {
            @Override public String getOrDefault(String key, String fallback) { return m.getOrDefault(key, fallback); }
            @Override public boolean has(String key) { return m.containsKey(key); }
        };
    }
}
