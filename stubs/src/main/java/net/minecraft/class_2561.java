// Stand-in for Minecraft's Text (intermediary class_2561), not the game: a translation key and its
// arguments; the stand-in server translates it.
package net.minecraft;

public record class_2561(String key, Object... args) {
    /** translatable with arguments */
    public static class_2561 method_43469(String key, Object... args) {
        return new class_2561(key, args);
    }

    /** translatable */
    public static class_2561 method_43471(String key) {
        return new class_2561(key);
    }
}
