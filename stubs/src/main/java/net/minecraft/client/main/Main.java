// Stand-in for Minecraft's client start with Fabric Loader: runs the mods' entrypoints, opens a singleplayer world and runs the game loop on typed lines.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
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
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_304;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

public class Main {
	public final class_310 client;
	private final BlockingQueue<String> input = new LinkedBlockingQueue<>();
	private final CommandDispatcher<FabricClientCommandSource> clientCommands = new CommandDispatcher<>();
	private final CommandDispatcher<class_2168> serverCommands = new CommandDispatcher<>();
	private final MinecraftServer server = new MinecraftServer();
	private final Path playerFile;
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
					// Each entry is built with its no-argument constructor; Fabric Loader also
					// accepts field and method references and object entries with a language
					// adapter.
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
		for (Object o : entrypoints.getOrDefault("main", List.of())) ((ModInitializer) o).onInitialize();
		for (Object o : entrypoints.getOrDefault("client", List.of())) ((ClientModInitializer) o).onInitializeClient();
		client.field_1687 = new class_638("minecraft:overworld", "minecraft:plains");
		playerFile = gameDir.resolve("world/player.json");
		class_3222 player = new class_3222(server, new GameProfile("Player"));
		player.world = new class_3218("minecraft:overworld");
		if (Files.exists(playerFile)) {
			parse(playerFile.toUri().toURL()).getAsJsonObject().entrySet()
					.forEach(e -> readAttachment(player, AttachmentRegistry.TYPES.get(e.getKey()), e.getValue()));
		}
		spawn(player);
		CommandRegistrationCallback.EVENT.invoker().register(serverCommands, null, class_2170.class_5364.field_25421);
		client.chatListener = this::chat;
		ClientCommandRegistrationCallback.EVENT.invoker().register(clientCommands, null);
		ServerPlayerEvents.JOIN.invoker().onJoin(player);
		out.println("Player joined the game (singleplayer world in " + gameDir + ")");
	}

	/** Puts a server player and its client player in the world at the spawn point. */
	private void spawn(class_3222 player) {
		player.x = 8.5;
		player.y = 64;
		player.z = -3.5;
		server.method_3760().method_14571().clear();
		server.method_3760().method_14571().add(player);
		ClientPlayNetworking.serverPlayer = player;
		newClientPlayer(player);
	}

	/** As in the game, the client makes a new player on joining, respawning and changing dimension. */
	private void newClientPlayer(class_3222 player) {
		client.field_1724 = new class_746(new GameProfile("Player"));
		client.field_1724.world = client.field_1687;
		client.field_1724.x = player.x;
		client.field_1724.y = player.y;
		client.field_1724.z = player.z;
	}

	private static <A> void readAttachment(class_3222 player, AttachmentType<A> type, JsonElement json) {
		if (type != null && type.persistenceCodec() != null) player.setAttached(type, type.persistenceCodec().decode(json));
	}

	@SuppressWarnings("unchecked")
	private void save() throws Exception {
		// Only the player's attachments that have a persistence codec are saved, as JSON, whereas
		// Minecraft writes the whole player as NBT in the world's player data.
		JsonObject saved = new JsonObject();
		ClientPlayNetworking.serverPlayer.attachments.forEach((type, value) -> {
			if (type.persistenceCodec() != null) {
				saved.add(type.identifier().toString(), ((Codec<Object>) type.persistenceCodec()).encode(value));
			}
		});
		Files.createDirectories(playerFile.getParent());
		Files.writeString(playerFile, saved.toString());
	}

	private static JsonElement parse(URL url) throws Exception {
		try (Reader r = new InputStreamReader(url.openStream())) {
			return JsonParser.parseReader(r);
		}
	}

	public static void main(String[] args) throws Exception {
		// Only a leading --gameDir and its value are read; Minecraft's own start accepts many
		// options in any order.
		Main game = new Main(Path.of(args.length > 1 && args[0].equals("--gameDir") ? args[1] : "run"), System.out);
		Thread reader = new Thread(() -> {
			new BufferedReader(new InputStreamReader(System.in)).lines().forEach(game::send);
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
	public void run() throws Exception {
		client.thread = Thread.currentThread();
		while (running) {
			for (Runnable task; (task = client.tasks.poll()) != null; ) task.run();
			String line = input.poll();
			if (line != null) handle(line.strip());
			for (Runnable task; (task = client.tasks.poll()) != null; ) task.run();
			ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
			for (Runnable task; (task = server.tasks.poll()) != null; ) task.run();
			ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
			released.forEach(k -> k.method_23481(false));
			released.clear();
			// Sleeps a fixed 50 ms after the work, so a tick runs longer than Minecraft's 50 ms
			// whenever the work takes time.
			Thread.sleep(50);
		}
		save();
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
						// The binding counts as pressed only until the end of this tick, since no
						// key-up is typed; in Minecraft it stays pressed until the key is
						// released.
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
			case "respawn" -> {
				class_3222 old = ClientPlayNetworking.serverPlayer;
				class_3222 fresh = new class_3222(server, old.method_7334());
				fresh.world = old.world;
				client.out.println("Player died");
				ServerPlayerEvents.COPY_FROM.invoker().copyFromPlayer(old, fresh, false);
				spawn(fresh);
				ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, fresh, false);
			}
			case "dimension" -> {
				class_3222 player = ClientPlayNetworking.serverPlayer;
				class_3218 origin = (class_3218) player.world;
				player.world = new class_3218(arg);
				client.field_1687 = new class_638(arg, "minecraft:plains");
				newClientPlayer(player);
				client.out.println("Player moved to " + arg);
				ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.invoker().afterChangeWorld(player, origin, (class_3218) player.world);
			}
			case "modmenu" -> {
				ModMenuApi api = (ModMenuApi) entrypoints.getOrDefault("modmenu:" + arg, List.of(new ModMenuApi() {})).get(0);
				client.method_1507(api.getModConfigScreenFactory().create(screen));
			}
			case "click", "type", "clear", "set", "save" -> screenInput(screen, w[0], arg);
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
			String name = command.split(" ", 2)[0];
			if (clientCommands.getRoot().getChild(name) != null) {
				clientCommands.execute(command, clientSource);
			} else if (serverCommands.getRoot().getChild(name) != null) {
				class_2168 source = new class_2168(ClientPlayNetworking.serverPlayer);
				server.execute(() -> {
					try {
						serverCommands.execute(command, source);
					} catch (CommandSyntaxException e) {
						client.out.println(e.getMessage() + "\n" + line + "<--[HERE]");
					}
				});
			} else {
				throw new CommandSyntaxException("Unknown or incomplete command, see below for error");
			}
		} catch (CommandSyntaxException e) {
			client.out.println(e.getMessage() + "\n" + line + "<--[HERE]");
		} catch (RuntimeException e) {
			client.out.println("An unexpected error occurred trying to execute that command: " + e.getMessage());
		}
	}
}
