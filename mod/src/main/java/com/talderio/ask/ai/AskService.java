/*
 * Single shared service that turns a prompt into an asynchronous completion. ask resolves the
 * provider and model, refuses images for models not marked vision-capable unless the config allows
 * them, adds optional game context, and runs the call on a daemon pool. The exchange is added to
 * history only after success.
 */
package com.talderio.ask.ai;

import com.talderio.ask.AskModConfig;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Orchestrates an AI request: builds context, calls the provider async, maintains history. */
public final class AskService {
    private static final AskService INSTANCE = new AskService();

    static final Logger LOGGER = LoggerFactory.getLogger("AskMod");

    private final ProviderRegistry registry = new ProviderRegistry();
    /**
     * The threads are daemon threads, so pending requests never keep the JVM from exiting.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "askmod-ai");
        t.setDaemon(true);
        return t;
    });

    /**
     * Starts at 8 turns, whatever historyTurns says, until setHistoryTurns runs. It is volatile so
     * that request threads see a replaced instance.
     */
    private volatile ChatMessage.History history = new ChatMessage.History(8);

    private AskService() {}

    public static AskService get() { return INSTANCE; }

    public ProviderRegistry registry() { return registry; }

    public synchronized void setHistoryTurns(int turns) {
        // Copies the current messages into a new bound, so shrinking keeps only the newest: 10
        // messages moved into History(3) leave the last 6.
        ChatMessage.History next = new ChatMessage.History(turns);
        for (ChatMessage m : history.snapshot()) next.add(m);
        this.history = next;
    }

    public void clearHistory() { history.clear(); }

    public int historySize() { return history.size(); }

    public record PendingRequest(String providerId, String model, String prompt, byte[] imageJpeg) {}

    public CompletableFuture<AiResponse> ask(String providerId, String model, String prompt,
                                             byte[] imageJpeg, String gameContext) {
        AskModConfig cfg = AskModConfig.get();
        ProviderRegistry.ResolvedModel resolved = registry.resolve(providerId, model);
        AiProvider provider = resolved.provider();
        String resolvedModel = resolved.model();

        // Vision safety rule: never send a screenshot to a model that is not
        // verified to accept images, unless the user opted into unverified vision.
        if (imageJpeg != null && imageJpeg.length > 0
                && !provider.supportsVision(resolvedModel) && !cfg.allowUnverifiedVision) {
            // Returns an already failed future: no thread is used, no request is built and history
            // is untouched.
            CompletableFuture<AiResponse> failed = new CompletableFuture<>();
            failed.completeExceptionally(new IllegalArgumentException(
                    "Model '" + resolvedModel + "' (" + provider.displayName() + ") is not verified for image "
                    + "input. Screenshots were NOT sent. Pick a vision-capable model (see /askproviders) or "
                    + "enable 'Allow unverified vision' in the config GUI at your own risk."));
            return failed;
        }

        String system = cfg.systemPrompt;
        // Context is appended only when enabled and not blank, as a section after a blank line.
        if (cfg.includeGameContext && gameContext != null && !gameContext.isBlank()) {
            system = system + "\n\nLive game context:\n" + gameContext;
        }

        // History is snapshotted now, on the calling thread, and holds only earlier turns; the
        // current prompt travels separately.
        AiRequest req = AiRequest.builder(resolvedModel, prompt)
                .systemPrompt(system)
                .history(history.snapshot())
                .imageJpeg(imageJpeg)
                .temperature(cfg.temperature)
                .maxTokens(cfg.maxTokens)
                .build();

        // Key and base URL are read before the task starts; unset values reach the provider as
        // empty strings.
        String key = cfg.apiKeyFor(provider.id());
        String base = cfg.baseUrlFor(provider.id());

        return CompletableFuture.supplyAsync(() -> {
            try {
                AiResponse resp = provider.complete(req, key, base);
                // Reached only after complete returns, so a failed call leaves history unchanged;
                // the user turn keeps its screenshot.
                history.add(new ChatMessage("user", prompt, imageJpeg, imageJpeg == null ? null : "image/jpeg"));
                history.add(new ChatMessage("assistant", resp.text));
                return resp;
            } catch (Exception e) {
                LOGGER.error("Ask request failed ({}:{})", provider.id(), resolvedModel, e);
                // supplyAsync wraps this in a CompletionException, so callers find the provider's
                // exception two causes down.
                throw new RuntimeException(e.getMessage(), e);
            }
        }, pool);
    }

    /**
     * Builds one "- Label: value" line per field, joined by newlines with no trailing one; x=10,
     * y=64, z=-5 give "- Position: 10, 64, -5".
     */
    public static String gameContextSnapshot(String playerName, String dimension, long x, long y, long z,
                                             String biome, int fps, boolean singleplayer) {
        return "- Player: " + playerName
                + "\n- Mode: " + (singleplayer ? "singleplayer" : "multiplayer")
                + "\n- Dimension: " + dimension
                + "\n- Position: " + x + ", " + y + ", " + z
                + "\n- Biome: " + biome
                + "\n- FPS: " + fps;
    }
}
