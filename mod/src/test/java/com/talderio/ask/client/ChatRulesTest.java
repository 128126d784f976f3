package com.talderio.ask.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talderio.ask.ai.ChatMessage;
import org.junit.jupiter.api.Test;

/** The rules under /ask: flag parsing, markdown stripping, history trimming. */
class ChatRulesTest {
	@Test
	void flagsComeBeforeTheQuestion() {
		assertEquals("Parsed[prompt=why --screen, withScreen=true, provider=groq, model=m:x]",
				String.valueOf(AskCommands.parseFlags("  -s --provider=GROQ --model m:x why --screen", false)));
		assertEquals("Parsed[prompt=--model, withScreen=true, provider=null, model=null]",
				String.valueOf(AskCommands.parseFlags("--model", true)));
	}

	@Test
	void markdownIsStripped() {
		assertEquals("Title\n• one **\n• two\nx = 1\nuse /ask and bold",
				ChatHelper.stripMarkdown("## Title\n- one **\n* two\n```java\nx = 1\n```\nuse `/ask` and __bold__"));
	}

	@Test
	void historyKeepsTheNewestTurns() {
		ChatMessage.History history = new ChatMessage.History(2);
		for (int i = 1; i <= 5; i++) history.add(new ChatMessage(i % 2 == 1 ? "user" : "assistant", "m" + i));
		assertEquals(4, history.size());
		assertEquals("m2", history.snapshot().get(0).text);
		ChatMessage.History none = new ChatMessage.History(-1);
		none.add(new ChatMessage("user", "x"));
		assertEquals(0, none.size());
	}
}
