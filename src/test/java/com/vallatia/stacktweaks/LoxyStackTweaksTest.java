package com.vallatia.stacktweaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.fabricmc.loader.stub.Launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod as the stand-in launcher loads it: its mixin applied, a fresh config state each launch. */
class LoxyStackTweaksTest {
    @TempDir
    Path gameDir;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private Consumer<String> launch() throws Exception {
        System.setProperty("standin.gameDir", gameDir.toString());
        return Launcher.launch(new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    private List<String> output() {
        List<String> lines = out.toString(StandardCharsets.UTF_8).lines().toList();
        out.reset();
        return lines;
    }

    @Test
    void firstStartWritesDefaultsAndTheMixinRaisesStacks() throws Exception {
        Consumer<String> console = launch();
        console.accept("stack ender_pearl");
        console.accept("stack water_bucket");

        assertEquals(List.of("minecraft:ender_pearl 64", "minecraft:water_bucket 1"), output());
        String written = Files.readString(gameDir.resolve("config/LoxyStackTweaks.json"));
        assertTrue(written.contains("\"targetStackSize\": 64") && written.contains("\"whitelist\": []"), written);
    }

    @Test
    void firstLoadMovesTheOldNameRewritesLegacyKeysAndReplacesBrokenFiles() throws Exception {
        Path config = Files.createDirectories(gameDir.resolve("config"));
        Path file = config.resolve("LoxyStackTweaks.json");
        Files.writeString(config.resolve("loxystacktweaks.json"), "{\"targetStackSize\": 16, \"whitelist\": [\"stone\"]}");
        launch().accept("stack stone");
        assertEquals(List.of("minecraft:stone 16"), output());
        assertFalse(Files.exists(config.resolve("loxystacktweaks.json")));

        Files.writeString(file, "{\"configVersion\": 1, \"targetStackSize\": 16, \"forceToTarget\": [\"stone\"]}");
        launch().accept("stack stone");
        assertEquals(List.of("minecraft:stone 16"), output());
        String rewritten = Files.readString(file);
        assertTrue(rewritten.contains("\"whitelist\": [\n    \"stone\"\n  ]") && !rewritten.contains("forceToTarget")
                && rewritten.contains("\"configVersion\": 2"), rewritten);

        Files.writeString(file, "{ broken");
        launch().accept("stack ender_pearl");
        assertEquals(List.of("minecraft:ender_pearl 64"), output());
        try (Stream<Path> files = Files.list(config)) {
            List<Path> backups = files.filter(p -> p.getFileName().toString().matches("LoxyStackTweaks\\.json\\.broken-\\d{8}-\\d{6}")).toList();
            assertEquals(1, backups.size());
            assertEquals("{ broken", Files.readString(backups.get(0)));
        }
        assertTrue(Files.readString(file).contains("\"targetStackSize\": 64"));
    }

    @Test
    void reloadAppliesTheEditedFileKeepsTheOldOneOnErrorsAndRefusesNonOps() throws Exception {
        Consumer<String> console = launch();
        Path file = gameDir.resolve("config/LoxyStackTweaks.json");
        String edited = "{\"targetStackSize\": 16, \"whitelist\": [\"stone\"]}";
        Files.writeString(file, edited);
        console.accept("lst reload");
        console.accept("stack stone");
        assertEquals(List.of("LoxyStackTweaks config reloaded. Target stack size: 16", "minecraft:stone 16"), output());
        assertEquals(edited, Files.readString(file));

        Files.writeString(file, "{ broken");
        console.accept("loxystacktweaks reload");
        console.accept("stack stone");
        List<String> failed = output();
        assertEquals(3, failed.size(), failed.toString());
        assertEquals("LoxyStackTweaks config could not be reloaded; the previous config stays active.", failed.get(0));
        assertTrue(failed.get(1).startsWith("Error: "), failed.get(1));
        assertEquals("minecraft:stone 16", failed.get(2));

        console.accept("player lst reload");
        assertEquals("Unknown or incomplete command, see below for error", output().get(0));
    }
}
