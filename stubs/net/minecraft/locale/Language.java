// Stand-in for the host (Minecraft/Fabric), not the host: the current translation table (the client injects one; default: keys as they are).
package net.minecraft.locale;

public abstract class Language {
    private static volatile Language instance = new Language() {
        @Override public String getOrDefault(String key, String fallback) { return fallback; }
        @Override public boolean has(String key) { return false; }
    };

    public abstract String getOrDefault(String key, String fallback);
    public abstract boolean has(String key);
    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public static Language getInstance() { return instance; }
    public static void inject(Language l) { instance = l; }
}
