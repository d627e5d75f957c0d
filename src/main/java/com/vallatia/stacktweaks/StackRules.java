package com.vallatia.stacktweaks;

import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Rules are checked in a fixed priority order and the first match wins, so reordering the checks
 * changes results.
 */
public final class StackRules {
    private static final int HARD_SAFE_LIMIT = 64;
    private static final Set<String> HARDCODED_WHITELIST = Set.of(
            "minecraft:bucket"
    );

    private StackRules() {
    }

    public static int resolveMaxCount(class_1799 stack, int vanillaMaxCount) {
        // Null or empty stacks keep the vanilla limit before the config is ever loaded.
        if (stack == null || stack.method_7960()) {
            return vanillaMaxCount;
        }

        StackTweaksConfig config = StackTweaksConfig.get();
        if (!config.enabled) {
            return vanillaMaxCount;
        }

        class_1792 item = stack.method_7909();
        class_2960 id = class_7923.field_41178.method_10221(item);
        String idString = id.toString();
        String namespace = id.method_12836();
        // This is clamped again although sanitize already keeps the value in 1..64, so the result
        // never exceeds HARD_SAFE_LIMIT; for example 100 gives 64 and 0 gives 1.
        int target = Math.max(1, Math.min(config.targetStackSize, HARD_SAFE_LIMIT));

        // forceToOne bleibt als Sicherheitsliste stärker als alles andere.
        if (config.isForcedToOne(idString)) {
            return 1;
        }

        // Blacklist bleibt absichtlich stärker als Whitelist.
        if (config.isBlacklisted(idString)) {
            return vanillaMaxCount;
        }

        // Both skips run before the whitelist check, so whitelisting cannot raise damageable or
        // component-changed stacks.
        if (config.ignoreDamageableItems && stack.method_7963()) {
            return vanillaMaxCount;
        }

        if (config.ignoreStacksWithComponentChanges && !stack.method_57380().method_57848()) {
            return vanillaMaxCount;
        }

        // Whitelist ist die primäre Ziel-/Stacklisten-Listung.
        // Ein Item in der Whitelist wird auf targetStackSize gesetzt, zum Beispiel auf 64.
        // Hardcoded Whitelist bleibt nur als zusätzliche technische Ausnahme.
        if (HARDCODED_WHITELIST.contains(idString) || config.isWhitelisted(idString)) {
            // This can also lower a limit: with target 16, a whitelisted item whose vanilla limit
            // is 64 gets 16.
            return target;
        }

        // Wenn vanilla oder eine andere Mod bereits mindestens target erlaubt, nichts senken.
        if (vanillaMaxCount >= target) {
            return vanillaMaxCount;
        }

        // 1er unsafe Items bleiben in Ruhe.
        if (vanillaMaxCount <= 1) {
            return vanillaMaxCount;
        }

        // Vanilla wird nur durch diese Option auf target gesetzt, standardmäßig 64.
        if ("minecraft".equals(namespace) && config.normalizeVanillaStacksBelow64) {
            return target;
        }

        // Modded ist komplett optional. Default ist aus.
        if (config.modded.enabled
                && config.modded.normalizeStacksBelow64
                && config.isAllowedModdedNamespace(namespace)) {
            return target;
        }

        return vanillaMaxCount;
    }
}
