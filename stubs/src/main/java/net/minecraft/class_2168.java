// Stand-in for Minecraft's ServerCommandSource (intermediary class_2168), not the game: a permission
// level and where its feedback goes.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Supplier;

public record class_2168(int level, Consumer<class_2561> output) {
    /** hasPermissionLevel */
    public boolean method_9259(int level) {
        return this.level >= level;
    }

    /** sendFeedback; the stand-in server's only op is the console, so the broadcast adds nobody. */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        output.accept(feedback.get());
    }

    /** sendError */
    public void method_9213(class_2561 message) {
        output.accept(message);
    }
}
