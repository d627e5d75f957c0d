// Stand-in for Minecraft's Registry (intermediary class_2378), not the game: ids and values both ways.
package net.minecraft;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public final class class_2378<T> {
    private final Map<class_2960, T> byId = new HashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    void register(class_2960 id, T value) {
        byId.put(id, value);
        ids.put(value, id);
    }

    public T get(class_2960 id) {
        return byId.get(id);
    }

    /** getId */
    public class_2960 method_10221(T value) {
        return ids.get(value);
    }
}
