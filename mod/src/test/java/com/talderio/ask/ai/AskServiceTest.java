package com.talderio.ask.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.AiServer;

/** AskService.ask as /ask calls it, against the stand-in AI server named in config/askmod.json. */
class AskServiceTest {
    @TempDir
    static Path gameDir;
    static AiServer server;
    static byte[] jpeg;

    @BeforeAll
    static void start() throws Exception {
        server = new AiServer(0, Set.of("good-key"));
        StringBuilder urls = new StringBuilder(), keys = new StringBuilder();
        for (String id : new ProviderRegistry().all().keySet()) {
            urls.append(urls.length() == 0 ? "" : ",").append('"').append(id).append("\":\"http://127.0.0.1:")
                    .append(server.port()).append('"');
            keys.append(keys.length() == 0 ? "" : ",").append('"').append(id).append("\":\"")
                    .append(id.equals("mistral") ? "wrong-key" : "good-key").append('"');
        }
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/askmod.json"),
                "{\"baseUrls\":{" + urls + "},\"apiKeys\":{" + keys + "}}");
        new FabricLoader(gameDir);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpeg", out);
        jpeg = out.toByteArray();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    /** An earlier turn, then a question with a screenshot: the answer reflects all three. */
    private static void askTwice(String provider, String model) throws Exception {
        AskService svc = AskService.get();
        svc.clearHistory();
        svc.ask(provider, model, "hello there", null, "- Player: Steve").get(10, TimeUnit.SECONDS);
        AiResponse r = svc.ask(provider, model, "what is this build?", jpeg, "- Player: Steve").get(10, TimeUnit.SECONDS);
        assertTrue(r.text.startsWith("Model " + model + " heard: \"what is this build?\". Earlier turns: 2. Images: 40x30."),
                r.text);
        assertTrue(r.text.contains("Context Player: Steve"), r.text);
        assertEquals(model, r.model);
        assertTrue(r.promptTokens > 0 && r.completionTokens > 0);
    }

    @Test
    void openAiStyleChatCompletions() throws Exception {
        askTwice("openai", "gpt-4o");
    }

    @Test
    void azureDeploymentPathAndApiKeyHeader() throws Exception {
        askTwice("azure", "gpt-4o-mini");
    }

    @Test
    void anthropicMessages() throws Exception {
        askTwice("anthropic", "claude-sonnet-4-20250514");
    }

    @Test
    void geminiGenerateContent() throws Exception {
        askTwice("gemini", "gemini-2.0-flash");
    }

    @Test
    void rejectedKeyFailsWithStatusAndProviderMessage() {
        ExecutionException e = assertThrows(ExecutionException.class,
                () -> AskService.get().ask("mistral", "", "hi", null, "").get(10, TimeUnit.SECONDS));
        assertTrue(e.getCause().getMessage().contains("HTTP 401: Incorrect API key provided."), e.getCause().getMessage());
    }

    @Test
    void resolveRules() {
        ProviderRegistry registry = new ProviderRegistry();
        assertEquals("llama3.1", registry.resolve("ollama", " ").model());
        assertEquals("grok-3", registry.resolve("XAI", "grok-3").model());
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> registry.resolve("nope", "x"));
        assertTrue(e.getMessage().contains("openai, anthropic, gemini, ollama"), e.getMessage());
    }

    @Test
    void screenshotToTextOnlyModelIsRefusedAndNotSent() {
        AskService.get().clearHistory();
        ExecutionException e = assertThrows(ExecutionException.class,
                () -> AskService.get().ask("deepseek", "deepseek-chat", "look", jpeg, "").get(10, TimeUnit.SECONDS));
        assertTrue(e.getCause().getMessage().contains("Screenshots were NOT sent"), e.getCause().getMessage());
        assertEquals(0, AskService.get().historySize());
    }
}
