/*
 * Checks that the resources agree with the main Java sources. All `.java` files under
 * `src/main/java` are joined into one string, and regular expressions pull out the literal
 * translation keys and texture paths. Each key is then looked up in the English lang JSON on the
 * classpath, and each texture is decoded and measured against a fixed table of sizes. The sources
 * path is relative, so the tests must run with the project root as the working directory.
 */
package com.dorberio.custombanners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class ResourcesTest {
    /** The sizes the code gives each texture it draws (its *_TEXTURE_WIDTH/HEIGHT and PANEL_* constants). */
    private static final Map<String, int[]> TEXTURE_SIZES = Map.of(
            "textures/gui/banner_studio_panel.png", new int[] {360, 280},
            "textures/gui/banner_editor.png", new int[] {360, 240},
            "textures/gui/button_states.png", new int[] {96, 66},
            "textures/gui/icons.png", new int[] {1254, 1254});

    private static String sources() throws Exception {
        StringBuilder all = new StringBuilder();
        // `Files.walk` holds directory handles open, so the stream is closed by try-with-resources
        // once every file has been read.
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : files.filter(path -> path.toString().endsWith(".java")).toList()) {
                all.append(Files.readString(file));
            }
        }
        return all.toString();
    }

    private static Set<String> matches(String text, String regex) {
        // A `TreeSet` drops repeated matches and keeps them sorted, so failure messages list keys
        // in a stable order.
        Set<String> found = new TreeSet<>();
        Matcher matcher = Pattern.compile(regex).matcher(text);
        while (matcher.find()) {
            // Each regex passed in must have a capture group, because only group 1 is kept.
            found.add(matcher.group(1));
        }
        return found;
    }

    @Test
    void everyTranslationKeyTheCodeUsesIsInTheLangFile() throws Exception {
        JsonObject lang;
        try (InputStream input = getClass().getResourceAsStream("/assets/custom_banners/lang/en_us.json")) {
            lang = JsonParser.parseReader(new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // Only a string literal given as the first argument of `translatable(` is found:
        // `translatable( "a.b", x)` yields `a.b`, while keys held in variables or built at runtime
        // are not seen.
        Set<String> keys = matches(sources(), "translatable\\(\\s*\"([^\"]+)\"");
        // If the regex or the sources path stops matching, the set would be empty and the loop
        // below would pass. This lower bound turns that case into a failure.
        assertTrue(keys.size() > 30, "keys read from the sources: " + keys);
        for (String key : keys) {
            assertTrue(lang.has(key), "missing translation: " + key);
        }
    }

    @Test
    void everyTextureTheCodeNamesExistsAtItsSize() throws Exception {
        // Matches a `"custom_banners"` literal followed by a comma and a literal starting with
        // `textures/`, and captures the second literal.
        Set<String> named = matches(sources(), "\"custom_banners\",\\s*\"(textures/[^\"]+)\"");
        // The comparison fails both for a texture the table lacks and for a table entry no longer
        // named in the code.
        assertEquals(TEXTURE_SIZES.keySet(), named);
        for (String texture : named) {
            try (InputStream input = getClass().getResourceAsStream("/assets/custom_banners/" + texture)) {
                // `getResourceAsStream` returns null for a missing resource, so this reports the
                // texture name instead of failing inside `ImageIO`.
                assertNotNull(input, texture);
                BufferedImage image = ImageIO.read(input);
                assertEquals(TEXTURE_SIZES.get(texture)[0], image.getWidth(), texture);
                assertEquals(TEXTURE_SIZES.get(texture)[1], image.getHeight(), texture);
            }
        }
    }
}
