// Stand-in for Minecraft's ComponentChanges (intermediary class_9326), not the game: changed components by id.
package net.minecraft;

import java.util.Map;

public record class_9326(Map<String, Object> changes) {
    /** isEmpty */
    public boolean method_57848() {
        return changes.isEmpty();
    }
}
