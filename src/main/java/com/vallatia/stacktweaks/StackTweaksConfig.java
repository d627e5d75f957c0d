/*
 * Holds the mod's settings as a Gson-mapped object, loads them from LoxyStackTweaks.json in the
 * Fabric config directory, and answers the list lookups used when deciding stack sizes. get()
 * lazily loads one shared instance at first use. reloadFromCommand() swaps that instance only
 * after a complete successful read. Every instance handed out has passed sanitize(), which clamps
 * values and builds the normalized sets that the is* lookups query.
 */
package com.vallatia.stacktweaks;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

public final class StackTweaksConfig {
    /**
     * Pretty printing keeps the saved file hand-editable. HTML escaping is off, so characters such
     * as '<' or '=' are written literally.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    /**
     * The shared active config. It is volatile so that the unlocked read in get() and the swap in
     * reloadFromCommand() are seen by other threads.
     */
    private static volatile StackTweaksConfig INSTANCE;

    /**
     * A file whose version is below 2 is rewritten at startup, and sanitize raises the in-memory
     * value to 2.
     */
    public int configVersion = 2;
    public boolean enabled = true;
    public int targetStackSize = 64;
    public boolean normalizeVanillaStacksBelow64 = true;
    public boolean ignoreDamageableItems = true;
    public boolean ignoreStacksWithComponentChanges = true;

    /**
     * Whitelist = bekommt targetStackSize, standardmäßig 64.
     *
     * Ältere Configs mit "forceToTarget" werden beim Laden
     * automatisch verstanden und beim Speichern in den neuen Namen "whitelist"
     * migriert.
     */
    @SerializedName(value = "whitelist", alternate = "forceToTarget")
    public List<String> whitelist = new ArrayList<>();

    /**
     * Blacklist = bleibt absichtlich bei vanilla.
     * Die Blacklist ist stärker als Whitelist.
     */
    public List<String> blacklist = new ArrayList<>(List.of(
            "minecraft:water_bucket",
            "minecraft:lava_bucket",
            "minecraft:milk_bucket",
            "minecraft:powder_snow_bucket",
            "minecraft:cod_bucket",
            "minecraft:salmon_bucket",
            "minecraft:pufferfish_bucket",
            "minecraft:tropical_fish_bucket",
            "minecraft:axolotl_bucket",
            "minecraft:tadpole_bucket"
    ));

    /**
     * Diese Items werden immer auf 1 gezwungen.
     */
    public List<String> forceToOne = new ArrayList<>(List.of(
            "minecraft:filled_map",
            "minecraft:writable_book",
            "minecraft:written_book",
            "minecraft:enchanted_book",
            "minecraft:bundle",
            "minecraft:shulker_box",
            "minecraft:white_shulker_box",
            "minecraft:orange_shulker_box",
            "minecraft:magenta_shulker_box",
            "minecraft:light_blue_shulker_box",
            "minecraft:yellow_shulker_box",
            "minecraft:lime_shulker_box",
            "minecraft:pink_shulker_box",
            "minecraft:gray_shulker_box",
            "minecraft:light_gray_shulker_box",
            "minecraft:cyan_shulker_box",
            "minecraft:purple_shulker_box",
            "minecraft:blue_shulker_box",
            "minecraft:brown_shulker_box",
            "minecraft:green_shulker_box",
            "minecraft:red_shulker_box",
            "minecraft:black_shulker_box"
    ));

    public Modded modded = new Modded();

    /**
     * These are transient, so Gson neither reads nor writes them. They stay null until sanitize()
     * fills them, and the is* lookups depend on that.
     */
    private transient Set<String> normalizedWhitelist;
    private transient Set<String> normalizedBlacklist;
    private transient Set<String> normalizedForceToOne;
    private transient Set<String> normalizedAllowedNamespaces;

    /**
     * Double-checked lazy load. The unlocked read serves the common case, and the second read
     * under the class lock keeps two first callers from both loading the file.
     */
    public static StackTweaksConfig get() {
        StackTweaksConfig current = INSTANCE;
        if (current == null) {
            synchronized (StackTweaksConfig.class) {
                current = INSTANCE;
                if (current == null) {
                    current = loadAtStartup();
                    INSTANCE = current;
                }
            }
        }
        return current;
    }

    /**
     * Locks the same class monitor as get(), so a reload cannot interleave with the first load.
     * allowRewrite is false, so a reload never writes the file. Any exception leaves INSTANCE
     * untouched and is returned as a failure result.
     */
    public static synchronized ReloadResult reloadFromCommand() {
        Path path = configPath();

        try {
            StackTweaksConfig reloaded = readConfig(path, false);

            // Only replace the active config after the new file has been read,
            // parsed, migrated in memory, and sanitized successfully.
            INSTANCE = reloaded;
            LoxyStackTweaks.LOGGER.info("LoxyStackTweaks config reloaded from command.");
            return ReloadResult.success("Config reloaded.");
        } catch (Exception e) {
            LoxyStackTweaks.LOGGER.error("Failed to reload LoxyStackTweaks config. Keeping previous valid config.", e);
            return ReloadResult.failure(cleanErrorMessage(e));
        }
    }

    /**
     * Same as reloadFromCommand() with the result dropped; failures are still logged there.
     * Re-entering the class lock works because Java monitors are reentrant.
     */
    public static synchronized void reload() {
        reloadFromCommand();
    }

    /**
     * The argument goes through the same normalization as the list entries, so 'Bucket' and
     * 'minecraft:bucket' match alike. A null or blank id normalizes to an empty string, which the
     * sets never hold, so it returns false.
     */
    public boolean isWhitelisted(String itemId) {
        return normalizedWhitelist.contains(normalizeItemId(itemId));
    }

    /**
     * Alias for the older forceToTarget name; it answers exactly as isWhitelisted does.
     */
    public boolean isForcedToTarget(String itemId) {
        return isWhitelisted(itemId);
    }

    public boolean isBlacklisted(String itemId) {
        return normalizedBlacklist.contains(normalizeItemId(itemId));
    }

    public boolean isForcedToOne(String itemId) {
        return normalizedForceToOne.contains(normalizeItemId(itemId));
    }

    /**
     * Entries containing a colon were dropped during sanitize, so a full item id never matches
     * here.
     */
    public boolean isAllowedModdedNamespace(String namespace) {
        return normalizedAllowedNamespaces.contains(normalizeNamespace(namespace));
    }

    /**
     * Startup path. Unlike reload, it may create the directory, move an old-named file, write
     * defaults for a missing file and rewrite an outdated one. Any failure falls back to defaults
     * after moving the bad file aside, so this method always returns a config.
     */
    private static StackTweaksConfig loadAtStartup() {
        Path path = configPath();

        try {
            Files.createDirectories(path.getParent());
            migrateOldConfigFile(path);

            // First run: the defaults are sanitized before saving so that the returned instance
            // has its lookup sets.
            if (Files.notExists(path)) {
                StackTweaksConfig defaults = new StackTweaksConfig();
                defaults.sanitize();
                defaults.save(path);
                return defaults;
            }

            return readConfig(path, true);
        } catch (Exception e) {
            LoxyStackTweaks.LOGGER.error("Failed to load LoxyStackTweaks config. Using defaults.", e);
            // The broken file is moved aside before defaults are written to the same path, so the
            // user's file is kept instead of overwritten.
            backupBrokenConfig(path);

            StackTweaksConfig defaults = new StackTweaksConfig();
            defaults.sanitize();

            // A failed write is only logged; the in-memory defaults are still returned.
            try {
                defaults.save(path);
            } catch (Exception saveError) {
                LoxyStackTweaks.LOGGER.error("Failed to write default LoxyStackTweaks config.", saveError);
            }

            return defaults;
        }
    }

    /**
     * Reads, parses and sanitizes one file. Gson builds the object through its no-arg constructor,
     * so keys absent from the JSON keep the field defaults above. Keys given as null are replaced
     * in sanitize.
     */
    private static StackTweaksConfig readConfig(Path path, boolean allowRewrite) throws IOException, JsonSyntaxException {
        if (Files.notExists(path)) {
            throw new IOException("Config file does not exist: " + path.getFileName());
        }

        String rawJson = Files.readString(path);
        StackTweaksConfig config = GSON.fromJson(rawJson, StackTweaksConfig.class);

        // Gson returns null for empty input, so an empty file is reported as an error instead of
        // yielding a config with null fields.
        if (config == null) {
            throw new IOException("Config file is empty");
        }

        // This check runs before sanitize because sanitize raises configVersion to 2 and would
        // hide an old version.
        boolean shouldRewrite = shouldRewriteNormalizedConfig(rawJson, config);
        config.sanitize();

        // Saving writes the current field names, so a file that used forceToTarget comes back with
        // whitelist.
        if (allowRewrite && shouldRewrite) {
            config.save(path);
        }

        return config;
    }

    private void save(Path path) throws IOException {
        // newBufferedWriter with no options creates or truncates the file, so the serialized
        // fields replace its whole content. The transient sets are left out.
        try (Writer writer = Files.newBufferedWriter(path)) {
            GSON.toJson(this, writer);
        }
    }

    /**
     * Must run on each instance before it is handed out. For example, targetStackSize 0 becomes 1
     * and 200 becomes 64, keeping the value in 1..64. Lists set to null in the JSON become empty
     * so the normalizing loops can iterate over them.
     */
    private void sanitize() {
        if (targetStackSize < 1) {
            targetStackSize = 1;
        }

        if (targetStackSize > 64) {
            targetStackSize = 64;
        }

        if (configVersion < 2) {
            configVersion = 2;
        }

        if (whitelist == null) {
            whitelist = new ArrayList<>();
        }

        if (blacklist == null) {
            blacklist = new ArrayList<>();
        }

        if (forceToOne == null) {
            forceToOne = new ArrayList<>();
        }

        if (modded == null) {
            modded = new Modded();
        }

        if (modded.allowedNamespaces == null) {
            modded.allowedNamespaces = new ArrayList<>();
        }

        // The sets are built as separate copies of the lists. Later edits to the public lists are
        // not seen until sanitize runs again.
        normalizedWhitelist = normalizeItems(whitelist);
        normalizedBlacklist = normalizeItems(blacklist);
        normalizedForceToOne = normalizeItems(forceToOne);
        normalizedAllowedNamespaces = normalizeNamespaces(modded.allowedNamespaces);
    }

    private static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("LoxyStackTweaks.json");
    }

    /**
     * Moves a file with the lowercase name to the current name only when the current file is
     * missing, so an existing LoxyStackTweaks.json is never replaced.
     */
    private static void migrateOldConfigFile(Path newPath) throws IOException {
        Path oldPath = newPath.resolveSibling("loxystacktweaks.json");

        if (Files.notExists(newPath) && Files.exists(oldPath)) {
            Files.move(oldPath, newPath, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Renames the file to its own name plus '.broken-' and a local yyyyMMdd-HHmmss stamp. A
     * failure here is only logged, so the fallback to defaults still proceeds.
     */
    private static void backupBrokenConfig(Path path) {
        if (Files.notExists(path)) {
            return;
        }

        try {
            String timestamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss"));
            Path backup = path.resolveSibling(path.getFileName() + ".broken-" + timestamp);
            Files.move(path, backup, StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            LoxyStackTweaks.LOGGER.error("Failed to backup broken LoxyStackTweaks config.", e);
        }
    }

    /**
     * These are plain substring checks on the raw text. A rewrite is wanted when the version is
     * old, when the whitelist key is absent, or when the legacy forceToTarget key appears.
     */
    private static boolean shouldRewriteNormalizedConfig(String rawJson, StackTweaksConfig config) {
        return config.configVersion < 2
                || !rawJson.contains("\"whitelist\"")
                || rawJson.contains("\"forceToTarget\"");
    }

    /**
     * The set form gives constant-time lookups and drops duplicates; blank entries are skipped.
     */
    private static Set<String> normalizeItems(List<String> ids) {
        Set<String> result = new HashSet<>();

        for (String id : ids) {
            String normalized = normalizeItemId(id);
            if (!normalized.isBlank()) {
                result.add(normalized);
            }
        }

        return result;
    }

    private static Set<String> normalizeNamespaces(List<String> namespaces) {
        Set<String> result = new HashSet<>();

        for (String namespace : namespaces) {
            String normalized = normalizeNamespace(namespace);
            if (!normalized.isBlank()) {
                result.add(normalized);
            }
        }

        return result;
    }

    /**
     * For example, ' Bucket ' becomes 'minecraft:bucket' and 'mymod:Gear' becomes 'mymod:gear'.
     * Locale.ROOT keeps the lowercasing independent of the system locale.
     */
    private static String normalizeItemId(String id) {
        if (id == null) {
            return "";
        }

        String trimmed = id.trim().toLowerCase(Locale.ROOT);
        if (trimmed.isEmpty()) {
            return "";
        }

        if (!trimmed.contains(":")) {
            return "minecraft:" + trimmed;
        }

        return trimmed;
    }

    /**
     * Trims and lowercases like item ids but adds no prefix.
     */
    private static String normalizeNamespace(String namespace) {
        if (namespace == null) {
            return "";
        }

        String normalized = namespace.trim().toLowerCase(Locale.ROOT);

        // Namespace-Liste soll nur den Mod-Namespace enthalten, nicht mod:item.
        // Full IDs hier wären meistens Tippfehler und wären als Namespace nutzlos.
        if (normalized.contains(":")) {
            // The empty result makes normalizeNamespaces skip the entry. The warning is repeated
            // on every sanitize, so it appears once per load or reload.
            LoxyStackTweaks.LOGGER.warn("Ignoring invalid modded namespace '{}'. Use only the namespace, for example 'sophisticatedstorage', not a full item id.", namespace);
            return "";
        }

        return normalized;
    }

    /**
     * When there is no message, this falls back to the exception's simple class name, so the
     * command never shows an empty detail.
     */
    private static String cleanErrorMessage(Exception e) {
        String message = e.getMessage();
        if (message == null || message.isBlank()) {
            return e.getClass().getSimpleName();
        }

        return message;
    }

    /**
     * The outcome of a reload. On failure, message carries the error text that the command shows
     * to the sender.
     */
    public record ReloadResult(boolean success, String message) {
        public static ReloadResult success(String message) {
            return new ReloadResult(true, message);
        }

        public static ReloadResult failure(String message) {
            return new ReloadResult(false, message);
        }
    }

    /**
     * Settings for items outside the minecraft namespace, stored as a nested 'modded' object in
     * the JSON.
     */
    public static final class Modded {
        /** Optional. Default is intentionally disabled. */
        public boolean enabled = false;

        /** Only affects modded namespaces. Vanilla uses normalizeVanillaStacksBelow64. */
        public boolean normalizeStacksBelow64 = true;

        /** Namespaces must be explicitly listed. Do not use full item ids here. */
        public List<String> allowedNamespaces = new ArrayList<>();
    }
}
