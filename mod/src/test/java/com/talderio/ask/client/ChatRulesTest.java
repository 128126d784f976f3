/*
 * Checks three rules of the /ask client code. Flags are parsed only before the question, markdown
 * is stripped for chat, and a settings file that fails to parse leaves the defaults in place
 * without being overwritten.
 */
package com.talderio.ask.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import com.talderio.ask.AskModConfig;
import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules under /ask: flag parsing, markdown stripping, loading the settings. */
class ChatRulesTest {
	@Test
	void flagsComeBeforeTheQuestion() {
		// Flag values are lower-cased (GROQ becomes groq), the model keeps its colon, and a
		// --screen after the question stays part of the prompt.
		assertEquals("Parsed[prompt=why --screen, withScreen=true, provider=groq, model=m:x]",
				String.valueOf(AskCommands.parseFlags("  -s --provider=GROQ --model m:x why --screen", false)));
		// A lone --model with no value is taken as the prompt, and the second argument true
		// already sets withScreen.
		assertEquals("Parsed[prompt=--model, withScreen=true, provider=null, model=null]",
				String.valueOf(AskCommands.parseFlags("--model", true)));
	}

	@Test
	void markdownIsStripped() {
		assertEquals("Title\n• one **\n• two\nx = 1\nuse /ask and bold",
				ChatHelper.stripMarkdown("## Title\n- one **\n* two\n```java\nx = 1\n```\nuse `/ask` and __bold__"));
	}

	@Test
	void aMalformedSettingsFileIsKept(@TempDir Path dir) throws Exception {
		Path file = Files.writeString(Files.createDirectories(dir.resolve("config")).resolve("askmod.json"), "{\"maxTokens\":}");
		new FabricLoader(dir);
		// 0.7 is the default temperature expected when the file cannot be read.
		assertEquals(0.7, AskModConfig.get().temperature);
		assertEquals("{\"maxTokens\":}", Files.readString(file));
	}
}
