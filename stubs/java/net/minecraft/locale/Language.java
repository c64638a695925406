// Stand-in for Minecraft's Language: en_us.json of each loaded namespace, read from the classpath.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Language {
    public static final Set<String> NAMESPACES = new LinkedHashSet<>(Set.of("minecraft"));
    private static Language instance;
    private final Map<String, String> translations = new HashMap<>();

    private Language() {
        for (String namespace : NAMESPACES) {
            // Reads only en_us.json of each listed namespace, and a bad file throws here, where
            // the game logs it and goes on.
            try (InputStream input = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
                if (input != null) {
                    JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject()
                            .entrySet().forEach(entry -> translations.put(entry.getKey(), entry.getValue().getAsString()));
                }
            } catch (Exception exception) {
                throw new IllegalStateException("Could not read the language file of " + namespace, exception);
            }
        }
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
        }
        return instance;
    }

    /** Reloads the language after a namespace was added, as the game does on a resource reload. */
    public static synchronized void reload() {
        instance = null;
    }

    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }
}
