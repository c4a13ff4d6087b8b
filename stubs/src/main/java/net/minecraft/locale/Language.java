// Stand-in for the game's net.minecraft.locale.Language: en_us only, read from every pack's lang/en_us.json.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;

public class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() {
        // Loaded once on first use and never rebuilt, whereas Minecraft sets a new language
        // whenever resources reload.
        if (instance == null) {
            instance = new Language();
            Minecraft.getInstance().getResourceManager()
                    .listResources("lang", loc -> loc.getPath().equals("lang/en_us.json"))
                    .values().forEach(res -> {
                        try (Reader in = new InputStreamReader(res.open(), StandardCharsets.UTF_8)) {
                            JsonParser.parseReader(in).getAsJsonObject().entrySet()
                                    .forEach(e -> instance.entries.put(e.getKey(), e.getValue().getAsString()));
                        } catch (IOException e) {
                            throw new UncheckedIOException(e);
                        }
                    });
        }
        return instance;
    }

    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }
}
