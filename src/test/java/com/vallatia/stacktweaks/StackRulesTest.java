package com.vallatia.stacktweaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9326;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StackRulesTest {
    @TempDir
    static Path gameDir;

    private static void configure(String json) throws Exception {
        Path file = Files.createDirectories(gameDir.resolve("config")).resolve("LoxyStackTweaks.json");
        Files.writeString(file, json);
        System.setProperty("standin.gameDir", gameDir.toString());
        assertTrue(StackTweaksConfig.reloadFromCommand().success());
    }

    private static int maxCount(String id, int count, boolean named) {
        class_1799 stack = new class_1799(class_7923.field_41178.get(class_2960.parse(id)), count,
                new class_9326(named ? Map.of("minecraft:custom_name", "Named") : Map.of()));
        return StackRules.resolveMaxCount(stack, stack.method_7914());
    }

    @Test
    void rulesApplyInTheirOrder() throws Exception {
        configure("{\"targetStackSize\": 32, \"whitelist\": [\"egg\", \" Snowball \", \"ender_pearl\", \"diamond_sword\", \"stone\"],"
                + " \"blacklist\": [\"minecraft:snowball\", \"egg\"], \"forceToOne\": [\"EGG\"]}");

        assertEquals(16, maxCount("ender_pearl", 0, false), "empty stack");
        assertEquals(1, maxCount("egg", 1, false), "forceToOne over blacklist");
        assertEquals(16, maxCount("snowball", 1, false), "blacklist over whitelist");
        assertEquals(1, maxCount("diamond_sword", 1, false), "damageable over whitelist");
        assertEquals(16, maxCount("ender_pearl", 1, true), "component changes over whitelist");
        assertEquals(32, maxCount("ender_pearl", 1, false), "whitelist");
        assertEquals(32, maxCount("stone", 1, false), "whitelist over vanilla at or above target");
        assertEquals(1, maxCount("water_bucket", 1, false), "vanilla 1 kept");
        assertEquals(32, maxCount("written_book", 1, false), "vanilla below target raised");
        assertEquals(16, maxCount("othermod:copper_gear", 1, false), "modded off");
    }

    @Test
    void moddedNamespacesVanillaNormalizationAndTheSwitch() throws Exception {
        configure("{\"targetStackSize\": 32, \"normalizeVanillaStacksBelow64\": false,"
                + " \"modded\": {\"enabled\": true, \"allowedNamespaces\": [\" OtherMod \", \"othermod:copper_gear\"]}}");

        assertEquals(32, maxCount("othermod:copper_gear", 1, false), "listed namespace");
        assertEquals(16, maxCount("egg", 1, false), "vanilla normalization off");
        assertEquals(32, maxCount("bucket", 1, false), "built-in whitelist");
        assertEquals(64, maxCount("stone", 1, false), "vanilla at or above target kept");

        configure("{\"enabled\": false, \"whitelist\": [\"ender_pearl\"]}");
        assertEquals(16, maxCount("ender_pearl", 1, false), "disabled");
    }
}
