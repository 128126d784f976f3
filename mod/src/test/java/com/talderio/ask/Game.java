package com.talderio.ask;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import com.talderio.ask.ai.ProviderRegistry;
import net.minecraft.client.main.Main;
import standin.AiServer;

/** The stand-in game with the mod on a game dir whose config points every provider at the stand-in AI server. */
public final class Game {
	/**
	 * Everything the game prints. mark is the offset up to which type has consumed it.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	public final Main main;
	private int mark;

	public Game(Path dir) throws Exception {
		// The config has to exist before Main starts so the mod reads it. The server's actual port
		// is read back with port().
		configure(dir, new AiServer(0, Set.of("sk-test")).port());
		main = new Main(dir, new PrintStream(out, true, StandardCharsets.UTF_8));
		// The first type call skips the startup output.
		mark = out.size();
		Thread loop = new Thread(() -> {
			try {
				main.run();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// A daemon thread, so the game loop never keeps the JVM alive after the tests.
		loop.setDaemon(true);
		loop.start();
	}

	/** Points every provider at the stand-in AI server: key sk-test, but none for gemini and a wrong one for mistral. */
	public static void configure(Path dir, int port) throws Exception {
		// Each list opens with one entry ("x" with an empty URL, mistral with a wrong key), so
		// every later entry can start with a comma.
		StringBuilder urls = new StringBuilder("\"x\":\"\""), keys = new StringBuilder("\"mistral\":\"wrong\"");
		for (String id : new ProviderRegistry().all().keySet()) {
			urls.append(",\"").append(id).append("\":\"http://127.0.0.1:").append(port).append('"');
			if (!id.equals("mistral") && !id.equals("gemini")) keys.append(",\"").append(id).append("\":\"sk-test\"");
		}
		Files.createDirectories(dir.resolve("config"));
		Files.writeString(dir.resolve("config/askmod.json"), "{\"baseUrls\":{" + urls + "},\"apiKeys\":{" + keys + "}}");
	}

	/** Types a line; returns what the game printed after it up to and including the expected text. */
	public String type(String line, String expected) throws InterruptedException {
		main.send(line);
		// 400 polls of 25 ms give about 10 seconds before failing.
		for (int i = 0; i < 400; i++) {
			String text = out.toString(StandardCharsets.UTF_8);
			int at = text.indexOf(expected, mark);
			if (at >= 0) {
				String seen = text.substring(mark, at + expected.length());
				// Moving mark past the match keeps the next call from finding the same text.
				mark = at + expected.length();
				return seen;
			}
			Thread.sleep(25);
		}
		// fail always throws. The return only satisfies the String return type.
		return fail("'" + expected + "' did not show after '" + line + "':\n" + out.toString(StandardCharsets.UTF_8).substring(mark));
	}
}
