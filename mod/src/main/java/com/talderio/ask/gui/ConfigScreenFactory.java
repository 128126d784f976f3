/*
 * Builds the mod's settings screen from the current AskModConfig and the provider registry held by
 * AskService. A General tab and a Vision tab bind fixed config fields, and then each registered
 * provider gets its own tab, added in alphabetical order of registry key, which binds per-provider
 * maps keyed by provider id. Every entry's save consumer writes straight into the shared config
 * object. The saving runnable then persists that object and passes the history-turn count to the
 * service.
 */
package com.talderio.ask.gui;

import com.talderio.ask.AskModConfig;
import com.talderio.ask.ai.AiProvider;
import com.talderio.ask.ai.AskService;

import java.util.Locale;
import java.util.Map;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * Cloth Config screen builder. Automatically adds a tab per AI provider with
 * API key + base URL + default model fields, and a "General" tab for shared
 * settings like default provider, temperature, history turns etc.
 */
public final class ConfigScreenFactory {
    /**
     * The private constructor keeps this class as a holder for the static create method only.
     */
    private ConfigScreenFactory() {}

    /**
     * Each call reads config values and the registry at that moment to seed the fields. A screen
     * opened earlier keeps the values it was built with. The parent is the screen Cloth Config
     * returns to when this one closes.
     */
    public static class_437 create(class_437 parent) {
        AskModConfig cfg = AskModConfig.get();
        AskService svc = AskService.get();

        ConfigBuilder b = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(class_2561.method_43470("Ask Mod Settings"))
                .setSavingRunnable(() -> {
                    // The config is saved first. The history-turn limit is then handed to the
                    // service separately, because the service is given that value directly rather
                    // than reading it from the config.
                    cfg.save();
                    svc.setHistoryTurns(cfg.historyTurns);
                });
        ConfigEntryBuilder eb = b.entryBuilder();

        // ---- General tab ----
        ConfigCategory general = b.getOrCreateCategory(class_2561.method_43470("General"));
        // On save the value is trimmed and lowercased with the root locale, so " OpenAI " is
        // stored as "openai". This keeps it in the same form as the registry keys that the tooltip
        // lists in sorted order.
        general.addEntry(eb.startStrField(
                        class_2561.method_43470("Default provider"), cfg.defaultProvider)
                .setDefaultValue("openai")
                .setSaveConsumer(v -> cfg.defaultProvider = v.trim().toLowerCase(Locale.ROOT))
                .setTooltip(class_2561.method_43470(
                        "One of: " + String.join(", ", svc.registry().all().keySet()
                                .stream().sorted().toList())
                        + ". Used by /ask when no --provider flag is given."))
                .build());
        // Unlike the provider field, this value is stored exactly as typed, without trimming.
        general.addEntry(eb.startStrField(
                        class_2561.method_43470("Default model"), cfg.defaultModel)
                .setDefaultValue("gpt-4o-mini")
                .setSaveConsumer(v -> cfg.defaultModel = v)
                .setTooltip(class_2561.method_43470(
                        "Model name for the default provider. Use /askmodel for suggestions."))
                .build());
        // This is a read-only text line with no save behaviour.
        general.addEntry(eb.startTextDescription(class_2561.method_43470(
                        "Tip: run /askproviders in game to see vision (👁) support."))
                .build());
        // Cloth Config limits the value to the range 0.0 to 2.0, so an entry outside that range
        // cannot be saved.
        general.addEntry(eb.startDoubleField(class_2561.method_43470("Temperature"), cfg.temperature)
                .setDefaultValue(0.7).setMin(0.0).setMax(2.0)
                .setSaveConsumer(v -> cfg.temperature = v)
                .build());
        // The limit ranges from 64 to 128000 tokens.
        general.addEntry(eb.startIntField(class_2561.method_43470("Max tokens"), cfg.maxTokens)
                .setDefaultValue(1024).setMin(64).setMax(128000)
                .setSaveConsumer(v -> cfg.maxTokens = v)
                .build());
        // Zero is accepted, and the upper bound is 50 turns.
        general.addEntry(eb.startIntField(class_2561.method_43470("History turns"), cfg.historyTurns)
                .setDefaultValue(8).setMin(0).setMax(50)
                .setSaveConsumer(v -> cfg.historyTurns = v)
                .setTooltip(class_2561.method_43470("Conversation turns remembered between /ask calls. /askclear resets."))
                .build());
        // The timeout is kept between 5 and 300 seconds.
        general.addEntry(eb.startIntField(class_2561.method_43470("Timeout (seconds)"), cfg.requestTimeoutSeconds)
                .setDefaultValue(60).setMin(5).setMax(300)
                .setSaveConsumer(v -> cfg.requestTimeoutSeconds = v)
                .build());
        general.addEntry(eb.startStrField(class_2561.method_43470("System prompt"), cfg.systemPrompt)
                .setDefaultValue("You are a helpful Minecraft assistant.")
                .setSaveConsumer(v -> cfg.systemPrompt = v)
                .setTooltip(class_2561.method_43470("Personality/instructions prepended to every request."))
                .build());
        general.addEntry(eb.startBooleanToggle(
                        class_2561.method_43470("Include game context"), cfg.includeGameContext)
                .setDefaultValue(true)
                .setSaveConsumer(v -> cfg.includeGameContext = v)
                .setTooltip(class_2561.method_43470("Appends player pos/dimension/biome/FPS to the system prompt."))
                .build());
        general.addEntry(eb.startBooleanToggle(
                        class_2561.method_43470("Strip markdown"), cfg.stripMarkdown)
                .setDefaultValue(false)
                .setSaveConsumer(v -> cfg.stripMarkdown = v)
                .build());

        // ---- Vision tab ----
        ConfigCategory vision = b.getOrCreateCategory(class_2561.method_43470("Vision"));
        // This toggle always starts as on, and its save consumer throws the value away. It only
        // shows how screenshots are requested and changes no config state.
        vision.addEntry(eb.startBooleanToggle(
                        class_2561.method_43470("Attach screen via /ask --screen or /askscreen"), true)
                .setDefaultValue(true)
                .setSaveConsumer(v -> { /* command-driven */ })
                .setTooltip(class_2561.method_43470("Screenshot is captured locally and sent only when you pass --screen."))
                .build());
        // The default of false means images are refused for unverified models unless the user
        // turns this on.
        vision.addEntry(eb.startBooleanToggle(
                        class_2561.method_43470("Allow unverified vision models"), cfg.allowUnverifiedVision)
                .setDefaultValue(false)
                .setSaveConsumer(v -> cfg.allowUnverifiedVision = v)
                .setTooltip(class_2561.method_43470(
                        "OFF = screenshots are refused for models not verified for images. " +
                        "ON = send anyway (may error or waste tokens)."))
                .build());
        // The width is bounded from 320 to 2048 pixels.
        vision.addEntry(eb.startIntField(class_2561.method_43470("Screenshot max width"), cfg.screenshotMaxWidth)
                .setDefaultValue(1024).setMin(320).setMax(2048)
                .setSaveConsumer(v -> cfg.screenshotMaxWidth = v)
                .build());
        // JPEG quality must fall between 10 and 100.
        vision.addEntry(eb.startIntField(class_2561.method_43470("Screenshot JPEG quality"), cfg.screenshotQuality)
                .setDefaultValue(80).setMin(10).setMax(100)
                .setSaveConsumer(v -> cfg.screenshotQuality = v)
                .build());

        // ---- One tab per provider ----
        for (Map.Entry<String, AiProvider> entry : svc.registry().all().entrySet().stream()
                .sorted(Map.Entry.comparingByKey()).toList()) {
            // The tab title comes from the provider's display name, while the config maps are
            // keyed by its id.
            AiProvider p = entry.getValue();
            ConfigCategory cat = b.getOrCreateCategory(class_2561.method_43470(p.displayName()));
            String pid = p.id();
            String key = cfg.apiKeyFor(pid);
            String base = cfg.baseUrlFor(pid);
            // A stored base URL that is blank or whitespace-only falls back to the provider's own
            // default. As a result, the field always shows a usable URL rather than an empty one.
            if (base.isBlank()) base = p.defaultBaseUrl();
            String defModel = cfg.defaultModelFor(pid);

            // The key is trimmed before it is stored under the provider id. The tooltip adds the
            // Ollama note only when the id is exactly "ollama".
            cat.addEntry(eb.startStrField(class_2561.method_43470("API key"), key)
                    .setDefaultValue("")
                    .setSaveConsumer(v -> cfg.apiKeys.put(pid, v.trim()))
                    .setTooltip(class_2561.method_43470(
                            "Stored locally in config/askmod.json. Never logged. " +
                            ("ollama".equals(pid) ? "Ollama usually needs no key." : "")))
                    .build());
            // The "reset to default" value is the provider's built-in URL. An edited value is
            // trimmed and stored in baseUrls under this provider's id.
            cat.addEntry(eb.startStrField(class_2561.method_43470("Base URL"), base)
                    .setDefaultValue(p.defaultBaseUrl())
                    .setSaveConsumer(v -> cfg.baseUrls.put(pid, v.trim()))
                    .setTooltip(class_2561.method_43470(
                            "Override for proxies, Azure resource URL, or local gateways."))
                    .build());
            // The tooltip lists the provider's catalog models joined with commas. The saved model
            // is trimmed and stored in defaultModels under the id.
            cat.addEntry(eb.startStrField(class_2561.method_43470("Default model"), defModel)
                    .setDefaultValue(p.defaultModel())
                    .setSaveConsumer(v -> cfg.defaultModels.put(pid, v.trim()))
                    .setTooltip(class_2561.method_43470(
                            "Catalog: " + String.join(", ", p.catalogModels())))
                    .build());
        }

        // Builds the finished screen from all the categories added above.
        return b.build();
    }
}
