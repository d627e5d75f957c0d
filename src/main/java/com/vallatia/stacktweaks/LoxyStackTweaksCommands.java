/*
 * Registers a command under two roots, loxystacktweaks and the short alias lst. Its reload
 * subcommand rereads the config file and reports the outcome to the sender as translatable
 * messages.
 */
package com.vallatia.stacktweaks;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

public final class LoxyStackTweaksCommands {
    private LoxyStackTweaksCommands() {
    }

    public static void register() {
        // Registration is deferred to the callback, so the tree is added whenever the callback
        // fires instead of once here.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> registerCommands(dispatcher));
    }

    private static void registerCommands(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("loxystacktweaks")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("reload")
                        .executes(context -> reloadConfig(context.getSource())))
        );

        // This is the same tree as above under a shorter name. Both roots share the predicate and
        // the handler, so any change must be made in both.
        dispatcher.register(class_2170.method_9247("lst")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("reload")
                        .executes(context -> reloadConfig(context.getSource())))
        );
    }

    private static int reloadConfig(class_2168 source) {
        StackTweaksConfig.ReloadResult result = StackTweaksConfig.reloadFromCommand();

        if (result.success()) {
            // Read after the reload, so the reported size is the freshly loaded and already
            // clamped value.
            StackTweaksConfig config = StackTweaksConfig.get();
            source.method_9226(
                    () -> class_2561.method_43469("command.loxystacktweaks.reload.success", config.targetStackSize),
                    true
            );
            // Returning 1 tells Brigadier the command succeeded. The 0 below signals failure while
            // the previous config stays active.
            return 1;
        }

        // Two error lines are sent: a generic failure notice, then the exception text carried back
        // in the ReloadResult.
        source.method_9213(class_2561.method_43471("command.loxystacktweaks.reload.failed"));
        source.method_9213(class_2561.method_43469("command.loxystacktweaks.reload.error_detail", result.message()));
        return 0;
    }
}
