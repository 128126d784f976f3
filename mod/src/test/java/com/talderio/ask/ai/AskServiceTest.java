/*
 * Drives AskService.ask and ProviderRegistry.resolve against a local AiServer that accepts only
 * the key sk-test. Setup writes config/askmod.json through Game.configure and loads it with
 * FabricLoader. It then adds the gemini key in memory, because configure leaves gemini without
 * one. The parameterised test covers the four wire formats: OpenAI, Azure, Anthropic and Gemini.
 */
package com.talderio.ask.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import com.talderio.ask.AskModConfig;
import com.talderio.ask.Game;
import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import standin.AiServer;

/** AskService.ask as /ask calls it, against the stand-in AI server named in config/askmod.json. */
class AskServiceTest {
	@TempDir
	static Path gameDir;
	static byte[] jpeg;

	@BeforeAll
	static void start() throws Exception {
		Game.configure(gameDir, new AiServer(0, Set.of("sk-test")).port());
		new FabricLoader(gameDir);
		// Without this key the Gemini case would be sent with no key header and be refused.
		AskModConfig.get().apiKeys.put("gemini", "sk-test");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A black 40 by 30 JPEG; the server reports the image size, which the assertion expects as
		// 40x30.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpeg", out);
		jpeg = out.toByteArray();
	}

	/** An earlier turn, then a question with a screenshot: the answer reflects all three. */
	@ParameterizedTest
	@CsvSource({"openai, gpt-4o", "azure, gpt-4o-mini", "anthropic, claude-sonnet-4-20250514", "gemini, gemini-2.0-flash"})
	void eachWireFormatCarriesPromptHistoryAndImage(String provider, String model) throws Exception {
		AskService svc = AskService.get();
		// Clearing first means the second ask sees exactly one earlier exchange, a question and
		// its answer, counted as 2 earlier turns.
		svc.clearHistory();
		svc.ask(provider, model, "hello there", null, "- Player: Steve").get(10, TimeUnit.SECONDS);
		AiResponse r = svc.ask(provider, model, "what is this build?", jpeg, "- Player: Steve").get(10, TimeUnit.SECONDS);
		assertEquals("Model " + model + " heard: \"what is this build?\". Earlier turns: 2. Images: 40x30.\n"
				+ "Context Player: Steve", r.text);
		assertEquals(model, r.model);
		assertTrue(r.promptTokens > 0 && r.completionTokens > 0);
	}

	@Test
	void resolveRules() {
		ProviderRegistry registry = new ProviderRegistry();
		assertEquals("llama3.1", registry.resolve("ollama", " ").model());
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> registry.resolve("nope", "x"));
		// The message must list ids in registration order, so reordering the registry breaks this
		// check.
		assertTrue(e.getMessage().contains("openai, anthropic, gemini, ollama"), e.getMessage());
	}
}
