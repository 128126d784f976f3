/*
 * Keeps the mod's settings as one lazily created instance, stored with Gson as pretty-printed JSON
 * in the loader's config directory. get() loads it on first use. load() refills null maps after
 * reading, writes a fresh default file when none exists or the file parses to nothing, and falls
 * back to unsaved defaults when reading fails. The per-provider lookups return an empty string or
 * a fallback instead of null.
 */
package com.talderio.ask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AskModConfig {
    /**
     * Gson skips static fields by default, so only the public settings below end up in the file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Logger LOGGER = LoggerFactory.getLogger("AskMod");
    private static final String FILE_NAME = "askmod.json";

    private static AskModConfig instance;

    public String defaultProvider = "openai";
    public String defaultModel = "gpt-4o-mini";
    public String systemPrompt = "You are a helpful Minecraft assistant. Keep answers concise and chat-friendly (under 400 words unless asked for more).";
    public double temperature = 0.7;
    public int maxTokens = 1024;
    public int historyTurns = 8;
    public int requestTimeoutSeconds = 60;
    public boolean includeGameContext = true;
    public boolean stripMarkdown = false;
    /** Allow sending screenshots to models not verified for vision. Off by default. */
    public boolean allowUnverifiedVision = false;
    public int screenshotMaxWidth = 1024;
    public int screenshotQuality = 80;

    public Map<String, String> apiKeys = new HashMap<>();
    public Map<String, String> baseUrls = new HashMap<>();
    public Map<String, String> defaultModels = new HashMap<>();

    /**
     * Gson builds the object through this constructor before applying the file, so settings absent
     * from the JSON keep these defaults. A defaultModels object in the file replaces this whole
     * map rather than merging into it.
     */
    private AskModConfig() {
        defaultModels.put("openai", "gpt-4o-mini");
        defaultModels.put("anthropic", "claude-sonnet-4-20250514");
        defaultModels.put("gemini", "gemini-2.0-flash");
        defaultModels.put("ollama", "llama3.1");
        defaultModels.put("openrouter", "openai/gpt-4o-mini");
        defaultModels.put("groq", "llama-3.3-70b-versatile");
        defaultModels.put("mistral", "mistral-large-latest");
        defaultModels.put("xai", "grok-2-latest");
        defaultModels.put("deepseek", "deepseek-chat");
        defaultModels.put("azure", "gpt-4o-mini");
        defaultModels.put("custom", "default");
    }

    public static synchronized AskModConfig get() {
        if (instance == null) instance = load();
        return instance;
    }

    public String apiKeyFor(String provider) {
        String v = apiKeys.get(provider);
        return v == null ? "" : v;
    }

    /**
     * Unlike apiKeyFor, the stored value is trimmed, so " x " comes back as "x".
     */
    public String baseUrlFor(String provider) {
        String v = baseUrls.get(provider);
        return v == null ? "" : v.trim();
    }

    /**
     * A missing or blank entry falls back to defaultModel; with default settings, an entry of "  "
     * for groq yields "gpt-4o-mini".
     */
    public String defaultModelFor(String provider) {
        String v = defaultModels.get(provider);
        return (v == null || v.isBlank()) ? defaultModel : v;
    }

    /**
     * Creates the config directory if needed. An IOException is only logged, so callers get no
     * signal that the write failed.
     */
    public synchronized void save() {
        Path path = file();
        try {
            Files.createDirectories(path.getParent());
            try (Writer w = Files.newBufferedWriter(path)) {
                GSON.toJson(this, w);
            }
        } catch (IOException e) {
            LOGGER.error("Failed to save Ask Mod config", e);
        }
    }

    private static AskModConfig load() {
        Path path = file();
        if (Files.isRegularFile(path)) {
            try (Reader r = Files.newBufferedReader(path)) {
                AskModConfig cfg = GSON.fromJson(r, AskModConfig.class);
                // Gson returns null for an empty file; that case skips this block and falls
                // through to writing defaults over the file.
                if (cfg != null) {
                    // A key written as null in the file leaves these maps null, so each is
                    // replaced to keep the lookup methods free of null checks.
                    if (cfg.apiKeys == null) cfg.apiKeys = new HashMap<>();
                    if (cfg.baseUrls == null) cfg.baseUrls = new HashMap<>();
                    if (cfg.defaultModels == null) cfg.defaultModels = new HashMap<>();
                    return cfg;
                }
            } catch (Exception e) {
                LOGGER.error("Failed to load Ask Mod config, using defaults", e);
                // Returns defaults without saving, so the unreadable file stays on disk until
                // something calls save().
                return new AskModConfig();
            }
        }
        AskModConfig fresh = new AskModConfig();
        fresh.save();
        return fresh;
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }
}
