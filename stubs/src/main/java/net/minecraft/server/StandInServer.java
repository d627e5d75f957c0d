// Stand-in for Minecraft's dedicated server, not the game: it fires the command registration, runs
// console lines as commands and answers stack questions. Console lines:
//   <command>                    run as the server console (permission level 4)
//   player <command>             run as a player without op (level 0)
//   stack <item> [custom name]   print the max count of a stack of that item, with a name change if given
package net.minecraft.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9326;

public final class StandInServer implements Consumer<String> {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final Map<String, String> language = new HashMap<>();
    private final PrintStream out;

    public StandInServer(PrintStream out, List<String> modIds) throws IOException {
        this.out = out;
        for (String modId : modIds) {
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
                if (in != null) {
                    language.putAll(new Gson().<Map<String, String>>fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                            new TypeToken<Map<String, String>>() { }.getType()));
                }
            }
        }
        CommandRegistrationCallback.EVENT.listeners().forEach(callback -> callback.register(dispatcher, null, null));
    }

    @Override
    public void accept(String line) {
        String[] words = line.trim().split("\\s+", 3);
        if (words[0].isEmpty()) {
            return;
        }
        if (words[0].equals("stack") && words.length > 1) {
            class_2960 id = class_2960.parse(words[1]);
            class_1792 item = class_7923.field_41178.get(id);
            if (item == null) {
                out.println("Unknown item: " + id);
                return;
            }
            Map<String, Object> changes = words.length > 2 ? Map.of("minecraft:custom_name", words[2]) : Map.of();
            out.println(id + " " + new class_1799(item, 1, new class_9326(changes)).method_7914());
        } else if (words[0].equals("player")) {
            run(line.trim().substring("player".length()), 0);
        } else {
            run(line, 4);
        }
    }

    private void run(String command, int level) {
        try {
            dispatcher.execute(command, new class_2168(level, text -> out.println(translate(text))));
        } catch (CommandSyntaxException e) {
            out.println("Unknown or incomplete command, see below for error");
            out.println(e.getMessage());
        }
    }

    private String translate(class_2561 text) {
        String pattern = language.get(text.key());
        return pattern == null ? text.key() : String.format(pattern, text.args());
    }
}
