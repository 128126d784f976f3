// Stand-in for Minecraft's client start with Fabric Loader: runs the mods' entrypoints, opens a singleplayer world and runs the game loop on typed lines.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_638;
import net.minecraft.class_746;

public class Main {
    public final class_310 client;
    private final BlockingQueue<String> input = new LinkedBlockingQueue<>();
    private final CommandDispatcher<FabricClientCommandSource> clientCommands = new CommandDispatcher<>();
    private final FabricClientCommandSource clientSource = new FabricClientCommandSource() {};
    private final Map<String, List<Object>> entrypoints = new HashMap<>();
    private final List<class_304> released = new ArrayList<>();
    private volatile boolean running = true;

    public Main(Path gameDir, PrintStream out) throws Exception {
        new FabricLoader(gameDir);
        client = new class_310(out);
        ClassLoader loader = Main.class.getClassLoader();
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            JsonObject mod = parse(url).getAsJsonObject();
            JsonObject points = mod.getAsJsonObject("entrypoints");
            for (String kind : points.keySet()) {
                for (JsonElement e : points.getAsJsonArray(kind)) {
                    Object o = Class.forName(e.getAsString()).getDeclaredConstructor().newInstance();
                    entrypoints.computeIfAbsent(kind, k -> new ArrayList<>()).add(o);
                    entrypoints.computeIfAbsent(kind + ":" + mod.get("id").getAsString(), k -> new ArrayList<>()).add(o);
                }
            }
        }
        for (URL url : Collections.list(loader.getResources("assets"))) {
            URI uri = url.toURI();
            try {
                if (uri.getScheme().equals("jar")) FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException ignored) {
                // already open
            }
            for (Path ns : Files.list(Path.of(uri)).toList()) {
                Path lang = ns.resolve("lang/en_us.json");
                if (Files.exists(lang)) parse(lang.toUri().toURL()).getAsJsonObject().entrySet()
                        .forEach(t -> class_5250.LANGUAGE.put(t.getKey(), t.getValue().getAsString()));
            }
        }
        for (Object o : entrypoints.getOrDefault("client", List.of())) ((ClientModInitializer) o).onInitializeClient();
        client.field_1687 = new class_638("minecraft:overworld", "minecraft:plains");
        client.field_1724 = new class_746(new GameProfile("Player"));
        client.field_1724.world = client.field_1687;
        client.field_1724.x = 8.5;
        client.field_1724.y = 64;
        client.field_1724.z = -3.5;
        client.chatListener = this::chat;
        ClientCommandRegistrationCallback.EVENT.invoker().register(clientCommands, null);
        out.println("Player joined the game (singleplayer world in " + gameDir + ")");
    }

    private static JsonElement parse(URL url) throws Exception {
        try (Reader r = new InputStreamReader(url.openStream())) {
            return JsonParser.parseReader(r);
        }
    }

    public static void main(String[] args) throws Exception {
        Main game = new Main(Path.of(args.length > 1 && args[0].equals("--gameDir") ? args[1] : "run"), System.out);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) game.send(line);
            } catch (Exception ignored) {
                // end of input
            }
            game.send("quit");
        });
        reader.setDaemon(true);
        reader.start();
        game.run();
    }

    public void send(String line) {
        input.add(line);
    }

    /** The game loop, 20 ticks a second: queued tasks, one typed line, the tick events. */
    public void run() throws InterruptedException {
        client.thread = Thread.currentThread();
        while (running) {
            for (Runnable task; (task = client.tasks.poll()) != null; ) task.run();
            String line = input.poll();
            if (line != null) handle(line.strip());
            for (Runnable task; (task = client.tasks.poll()) != null; ) task.run();
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            released.forEach(k -> k.method_23481(false));
            released.clear();
            Thread.sleep(50);
        }
    }

    private void handle(String line) {
        class_437 screen = client.field_1755;
        String[] w = line.split(" ", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "quit" -> {
                client.out.println("Saving and quitting");
                running = false;
            }
            case "key" -> {
                int code = Integer.parseInt(arg);
                if (screen != null) {
                    screen.method_25404(code, 0, 0);
                } else {
                    for (class_304 k : KeyBindingHelper.REGISTERED) {
                        if (k.code != code) continue;
                        k.method_23481(true);
                        released.add(k);
                    }
                }
            }
            case "tab" -> {
                try {
                    client.out.println("Suggestions: " + String.join(", ", clientCommands
                            .getCompletionSuggestions(arg.substring(1), clientSource).join().getList()));
                } catch (CommandSyntaxException e) {
                    client.out.println(e.getMessage());
                }
            }
            case "modmenu" -> {
                ModMenuApi api = (ModMenuApi) entrypoints.getOrDefault("modmenu:" + arg, List.of(new ModMenuApi() {})).get(0);
                client.method_1507(api.getModConfigScreenFactory().create(screen));
            }
            case "click", "type", "clear", "set", "save", "cancel" -> screenInput(screen, w[0], arg);
            default -> chat(line);
        }
        if (screen != null && screen == client.field_1755) client.printScreen();
    }

    private void screenInput(class_437 screen, String action, String arg) {
        if (screen == null) {
            client.out.println("No screen is open");
            return;
        }
        class_342 focused = null;
        for (class_339 child : screen.method_25396()) {
            if (child instanceof class_342 f && f.method_25370()) focused = f;
        }
        if (action.equals("click")) {
            for (class_339 child : screen.method_25396()) {
                child.method_25365(child instanceof class_342 && child.method_25369().getString().equals(arg));
                if (child instanceof class_4185 b && b.method_25369().getString().equals(arg)) b.method_25306();
            }
        } else if (action.equals("type") && focused != null) {
            focused.method_1852(focused.method_1882() + arg);
        } else if (action.equals("clear") && focused != null) {
            focused.method_1852("");
        } else if (screen instanceof ClothConfigScreen cloth && action.equals("set")) {
            String[] kv = arg.split("=", 2);
            String[] at = kv[0].strip().split("/", 2);
            String refused = kv.length < 2 || at.length < 2 ? "usage: set Tab/Entry = value" : cloth.edit(at[0], at[1], kv[1].strip());
            if (refused != null) client.out.println(refused);
        } else if (screen instanceof ClothConfigScreen cloth && action.equals("save")) {
            cloth.save();
        } else if (screen instanceof ClothConfigScreen cloth && action.equals("cancel")) {
            cloth.method_25419();
        } else {
            client.out.println("Nothing to " + action + " here");
        }
    }

    /** A chat line: a command goes to the client's commands, anything else is said in chat. */
    private void chat(String line) {
        if (!line.startsWith("/")) {
            client.out.println("<Player> " + line);
            return;
        }
        String command = line.substring(1);
        try {
            if (clientCommands.getRoot().getChild(command.split(" ", 2)[0]) == null) {
                throw new CommandSyntaxException("Unknown or incomplete command, see below for error");
            }
            clientCommands.execute(command, clientSource);
        } catch (CommandSyntaxException e) {
            client.out.println(e.getMessage() + "\n" + line + "<--[HERE]");
        } catch (RuntimeException e) {
            client.out.println("An unexpected error occurred trying to execute that command: " + e.getMessage());
        }
    }
}
