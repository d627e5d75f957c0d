// Stand-in for Minecraft's Registries (intermediary class_7923), not the game: the item registry, filled
// from the small data file standin-items.txt (id, vanilla max count, max damage).
package net.minecraft;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public final class class_7923 {
    /** ITEM */
    public static final class_2378<class_1792> field_41178 = new class_2378<>();

    static {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                class_7923.class.getResourceAsStream("/standin-items.txt"), StandardCharsets.UTF_8))) {
            in.lines().filter(line -> !line.isBlank() && !line.startsWith("#")).map(line -> line.trim().split("\\s+"))
                    .forEach(f -> field_41178.register(class_2960.parse(f[0]),
                            new class_1792(Integer.parseInt(f[1]), Integer.parseInt(f[2]))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private class_7923() {
    }
}
