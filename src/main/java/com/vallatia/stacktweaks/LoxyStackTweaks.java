/*
 * Mod entry point: on startup it loads the config, registers the reload command and logs the
 * active settings.
 */
package com.vallatia.stacktweaks;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LoxyStackTweaks implements ModInitializer {
    public static final String MOD_ID = "loxystacktweaks";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Calling get() here loads the config, or writes it on first run, during startup instead
        // of at the first stack lookup.
        StackTweaksConfig config = StackTweaksConfig.get();
        LoxyStackTweaksCommands.register();
        LOGGER.info("LoxyStackTweaks loaded. enabled={}, targetStackSize={}, moddedCompat={}", config.enabled, config.targetStackSize, config.modded.enabled);
    }
}
