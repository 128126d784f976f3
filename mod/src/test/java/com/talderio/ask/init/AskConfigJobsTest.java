/*
 * Runs ordered checks of the key settings screen against one shared Game started in a temporary
 * folder, sending typed commands that are each paired with the output text they look for. The
 * order matters. Test 1 needs a player with no key yet. Test 3 stores sk-test through the screen.
 * Test 4 relies on that key surviving death, a dimension change and a restart from the same
 * folder.
 */
package com.talderio.ask.init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.talderio.ask.Game;
import com.talderio.ask.network.AskModVariables;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The key screen's jobs, in the order a new player meets them. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AskConfigJobsTest {
	/**
	 * JUnit gives the whole class one temporary folder, so the restart in test 4 reopens the world
	 * saved there.
	 */
	@TempDir
	static Path dir;
	static Game game;

	@BeforeAll
	static void start() throws Exception {
		game = new Game(dir);
	}

	private static String clientKey() {
		// Reads the key from the client player's attachment itself, so the test checks stored
		// state and not only what /showkey prints.
		return game.main.client.field_1724.getAttachedOrCreate(AskModVariables.PLAYER_VARIABLES).GeminiApiKey;
	}

	@Test
	@Order(1)
	void showkeyForANewPlayerShowsTheDefault() throws Exception {
		// A new player's key prints as an empty quoted string and then a newline.
		assertEquals("\"\"\n", game.type("/showkey", "\n"));
	}

	@Test
	@Order(2)
	void keypad6OpensTheScreenAndEscapeClosesIt() throws Exception {
		// In GLFW, key code 326 is keypad 6 and 256 is Escape.
		String screen = game.type("key 326", "== end of screen ==");
		assertTrue(screen.contains("[texture ask:textures/screens/ask_config.png 176x166]\n[button Set]\n"
				+ "Ask Configuration\nGemini API Key\n[text field Gemini API Key: ]"), screen);
		game.type("key 256", "(no screen open)");
	}

	@Test
	@Order(3)
	void setStoresTheKeyForShowkeyAndGemini() throws Exception {
		// The same request fails with 401 here and succeeds after the key is set, which shows that
		// the stored key is what changes the result.
		game.type("/ask --provider gemini hi", "Request failed: Google Gemini HTTP 401");
		game.type("key 326", "== end of screen ==");
		game.type("click Gemini API Key", "focused");
		game.type("type sk-test", "[text field Gemini API Key, focused: sk-test]");
		game.type("click Set", "== end of screen ==");
		game.type("key 256", "(no screen open)");
		game.type("/showkey", "sk-test");
		game.type("/ask --provider gemini hi", "heard: \"hi\"");
		assertEquals("sk-test", clientKey());
	}

	@Test
	@Order(4)
	void variablesSurviveDeathWorldChangeAndRestart() throws Exception {
		game.type("respawn", "Player died");
		game.type("/showkey", "sk-test");
		assertEquals("sk-test", clientKey());
		game.type("dimension minecraft:the_nether", "moved to minecraft:the_nether");
		game.type("/showkey", "sk-test");
		assertEquals("sk-test", clientKey());
		game.type("quit", "Saving and quitting");
		while (!Files.exists(dir.resolve("world/player.json"))) Thread.sleep(20);
		game = new Game(dir);
		game.type("/showkey", "sk-test");
		assertEquals("sk-test", clientKey());
	}
}
