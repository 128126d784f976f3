/*
 * Runs one game on a shared temp directory for all tests, so history, the default model and saved
 * settings carry over between them. Each test types commands and waits for the expected output
 * through Game.type. The config written by Game gives every provider a working key, except gemini,
 * which has none, and mistral, whose key is wrong; several assertions rely on this.
 */
package com.talderio.ask.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import com.talderio.ask.Game;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each chat command and key, typed into the stand-in game as a player would. */
class CommandJobsTest {
	@TempDir
	static Path dir;
	static Game game;

	@BeforeAll
	static void start() throws Exception {
		game = new Game(dir);
	}

	private static String config() throws Exception {
		return Files.readString(dir.resolve("config/askmod.json"));
	}

	@Test
	void askSendsGameContextAndEarlierTurns() throws Exception {
		// Clearing first makes the second question see exactly one earlier exchange, counted as
		// two turns.
		game.type("/askclear", "cleared");
		game.type("/ask where are diamonds?", "Context FPS: 60");
		String answer = game.type("/ask and at what level?", "Context FPS: 60");
		assertTrue(answer.contains("heard: \"and at what level?\". Earlier turns: 2. Images: none."), answer);
		// The server echoes each line of game context with a Context prefix, so this checks that
		// dimension, position and biome reached the request.
		assertTrue(answer.contains("Context Dimension: minecraft:overworld\nContext Position: 8, 64, -4\n"
				+ "Context Biome: minecraft:plains"), answer);
	}

	@Test
	void askFlagsAndErrors() throws Exception {
		// A provider:model value in --model selects both, and the header shows the pair used;
		// --provider alone uses that provider's default model.
		game.type("/ask --model openrouter:openai/gpt-4o hi", "── Ask · openrouter:openai/gpt-4o");
		game.type("/ask --provider xai hi", "── Ask · xai:grok-2-latest");
		// --screen with no question prints usage instead of asking.
		game.type("/ask --screen", "Usage: /ask [--screen]");
		// DeepSeek has no vision pattern, so the screenshot is withheld with a warning.
		game.type("/ask --screen --provider deepseek look", "Screenshots were NOT sent");
		// Mistral's wrong key yields a 401 whose error.message is shown after the provider's
		// display name.
		game.type("/ask --provider mistral hi", "Request failed: Mistral HTTP 401: Incorrect API key provided.");
	}

	@Test
	void askscreenAttachesTheFramebuffer() throws Exception {
		// The screenshot is the framebuffer, reported back as 854x480; the answer is awaited in
		// pieces because its turn count depends on tests that ran earlier.
		game.type("/askscreen --provider openai what is this?", "Screenshot attached (");
		game.type("", "heard: \"what is this?\". Earlier turns: ");
		game.type("", "Images: 854x480.");
	}

	@Test
	void askclearEmptiesHistory() throws Exception {
		game.type("/ask hello", "Context FPS");
		game.type("/askclear", "Conversation history cleared.");
		game.type("/askmodel", "(history turns: 0)");
	}

	@Test
	void askprovidersListsEveryProvider() throws Exception {
		String list = game.type("/askproviders", "Switch with /askmodel");
		// Splitting on the per-line marker gives one more piece than there are lines, so 11 means
		// every registered provider is listed; ✗ marks gemini, which has no key, and 👁 marks
		// vision support.
		assertEquals(11, list.split("\\[Ask\\] [✓✗] ").length - 1, list);
		assertTrue(list.contains("✗ gemini — Google Gemini [gemini-2.0-flash] 👁"), list);
		assertTrue(list.contains("✓ deepseek — DeepSeek [deepseek-chat]\n"), list);
	}

	@Test
	void askmodelSetsSavesAndSuggests() throws Exception {
		// tab completes the partial argument, and the suggestions follow the ollama catalog order.
		game.type("tab /askmodel olla", "Suggestions: ollama:llama3.1, ollama:llama3.2-vision, ollama:llava,");
		game.type("/askmodel ollama:llava", "Default model set to ollama:llava (vision ✓)");
		game.type("/askmodel", "Current model: ollama:llava");
		// The choice is written to the config at once, and only the model part is stored.
		assertTrue(config().contains("\"defaultModel\": \"llava\""));
		game.type("/ask hi", "Asking ollama:llava");
		// Switches back to an openai model so that later tests in the shared game do not run on
		// the ollama default.
		game.type("/askmodel openai:gpt-4o-mini", "Default model set");
	}

	@Test
	void askconfigSavesOnSaveOnly() throws Exception {
		game.type("/askconfig", "== end of screen ==");
		// Edits stay on the screen until saved: 51 is rejected against the limit of 50, and key
		// 256 closes the screen without saving, as the next assertion proves.
		game.type("set General/History turns = 51", "Too Large! (Maximum: 50)");
		game.type("set General/Strip markdown = true", "Strip markdown = true");
		game.type("key 256", "(no screen open)");
		assertTrue(!config().contains("\"stripMarkdown\": true"));
		String screen = game.type("/askconfig", "== end of screen ==");
		// Reopening shows the stored xai key under its tab.
		assertTrue(screen.contains("[tab Vision]") && screen.contains("[tab xAI Grok]\n  API key = sk-test"), screen);
		game.type("set General/History turns = 1", "History turns = 1");
		game.type("set General/Strip markdown = true", "Strip markdown = true");
		game.type("save", "(no screen open)");
		// save writes both edits to the config and closes the screen.
		assertTrue(config().contains("\"historyTurns\": 1") && config().contains("\"stripMarkdown\": true"), config());
		game.type("/ask one", "(markdown stripped");
		// Markdown is stripped from the prompt too, and with History turns = 1 only the previous
		// exchange is kept, so the count stays at 2 instead of growing.
		game.type("/ask **two** `three`", "heard: \"two three\". Earlier turns: 2.");
		game.type("/ask four", "heard: \"four\". Earlier turns: 2.");
	}

	@Test
	void keysOpenSettingsAndChat() throws Exception {
		// Key 75 opens the settings screen; key 74 opens chat prefilled with /askscreen, and key
		// 257 sends the typed line.
		game.type("key 75", "== Screen: Ask Mod Settings ==");
		game.type("key 256", "(no screen open)");
		game.type("key 74", "[text field chat, focused: /askscreen ]");
		game.type("type what do you see?", "/askscreen what do you see?]");
		game.type("key 257", "Screenshot attached");
		game.type("", "heard: \"what do you see?\"");
	}

	@Test
	void modMenuOpensTheSettingsScreen() throws Exception {
		game.type("modmenu askmod", "== Screen: Ask Mod Settings ==");
		game.type("key 256", "(no screen open)");
	}

	@Test
	void longAnswerLinesAreSplitIntoChatLines() throws Exception {
		// A 900-character prompt makes the echoed answer line longer than 800 characters, so it is
		// split into an 800-character chat line and a remainder.
		String answer = game.type("/ask " + "y".repeat(900), "\". Earlier turns");
		String[] lines = answer.substring(answer.indexOf("Model ")).split("\n");
		assertEquals(2, lines.length, answer);
		assertEquals(800, lines[0].length());
	}
}
