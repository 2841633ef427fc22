/*
 * Keeps a language choice for the mod that is separate from the game's own setting, and answers
 * translation lookups from static state shared by all callers. init must run first: it fills three
 * string maps from bundled JSON resources, sets loaded, and reads the saved mode from a JSON file
 * in the Fabric config directory. Until loaded is set, expand keeps Russian text and key returns
 * null. cycle advances the mode and rewrites that file. english resolves AUTO by checking whether
 * the game's language code starts with "ru". Read and write failures are swallowed, so the
 * defaults stay in place.
 */
package com.valtaren.client;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

import org.jspecify.annotations.Nullable;

/**
 * Protea's in-game translator: English ↔ Russian choice independent of the game's language.
 */
public final class ModLang {
    private ModLang() {}

    public enum Mode { AUTO, RU, EN }

    /**
     * AUTO follows the game's language; init replaces it with the saved value if the file parses.
     */
    private static Mode mode = Mode.AUTO;
    /**
     * Maps Russian source text to English text for expand; the two KEYS maps go from translation
     * keys to text.
     */
    private static final Map<String, String> EN = new HashMap<>();
    private static final Map<String, String> KEYS_RU = new HashMap<>();
    private static final Map<String, String> KEYS_EN = new HashMap<>();
    private static boolean loaded = false;
    private static final Gson GSON = new Gson();

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("valtaren-client.json");
    }

    public static void init() {
        load("/assets/valtaren/i18n/en.json", EN);
        load("/assets/valtaren/lang/ru_ru.json", KEYS_RU);
        load("/assets/valtaren/lang/en_us.json", KEYS_EN);
        loaded = true;
        try {
            if (Files.exists(file())) {
                JsonObject o = GSON.fromJson(Files.readString(file()), JsonObject.class);
                // toUpperCase turns the saved "ru" into RU; a missing entry or unknown name throws
                // and is caught, so the mode stays as it was.
                mode = Mode.valueOf(o.get("language").getAsString().toUpperCase());
            }
        } catch (Exception ignored) {}
    }

    private static void load(String res, Map<String, String> into) {
        try (InputStream in = ModLang.class.getResourceAsStream(res)) {
            if (in == null) return;
            JsonObject o = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            // A non-string value makes getAsString throw, which stops this file's remaining
            // entries while keeping those already put.
            for (Map.Entry<String, JsonElement> e : o.entrySet()) into.put(e.getKey(), e.getValue().getAsString());
        } catch (Exception ignored) {}
    }

    public static Mode getMode() {
        return mode;
    }

    public static void cycle() {
        // Order is AUTO, RU, EN, then back to AUTO: from EN, ordinal 2, (2 + 1) % 3 = 0.
        mode = Mode.values()[(mode.ordinal() + 1) % Mode.values().length];
        try {
            // The lowercase name is what init reads back and uppercases.
            Files.writeString(file(), "{\"language\": \"" + mode.name().toLowerCase() + "\"}");
        } catch (Exception ignored) {}
    }

    private static boolean gameIsRussian() {
        Minecraft mc = Minecraft.getInstance();
        // Each link is checked because options may not exist yet, for example early in startup.
        return mc != null && mc.options != null && mc.options.languageCode != null
            && mc.options.languageCode.startsWith("ru");
    }

    public static boolean english() {
        return switch (mode) {
            case RU -> false;
            case EN -> true;
            case AUTO -> !gameIsRussian();
        };
    }

    /**
     * Expands spans between the U+E000 and U+E001 markers: the Russian text inside is
     * translated to English when English is active, otherwise kept as is.
     */
    public static String expand(String s) {
        int i = s.indexOf('\uE000');
        if (i < 0) return s;
        boolean en = english() && loaded;
        StringBuilder b = new StringBuilder(s.length());
        int pos = 0;
        while (i >= 0) {
            b.append(s, pos, i);
            int j = s.indexOf('\uE001', i + 1);
            // An opening marker with no closing one is dropped and the rest is kept untranslated.
            if (j < 0) { b.append(s, i + 1, s.length()); return b.toString(); }
            String ru = s.substring(i + 1, j);
            b.append(en ? EN.getOrDefault(ru, ru) : ru);
            pos = j + 1;
            i = s.indexOf('\uE000', pos);
        }
        b.append(s, pos, s.length());
        return b.toString();
    }

    /** Translation for one of our keys when a language is forced; null otherwise. */
    @Nullable
    public static String key(String key) {
        // In AUTO, before init, and for keys without "valtaren", it returns null.
        if (mode == Mode.AUTO || !loaded || !key.contains("valtaren")) return null;
        return (mode == Mode.EN ? KEYS_EN : KEYS_RU).get(key);
    }

    public static String label() {
        return switch (mode) {
            case RU -> "Русский";
            case EN -> "English";
            case AUTO -> gameIsRussian() ? "Авто (Русский)" : "Auto (English)";
        };
    }
}
