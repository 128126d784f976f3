/*
 * Registers the client chat commands and routes each one to the ask service, the model registry or
 * the config. A question typed after /ask or /askscreen goes through parseFlags, then gets its
 * provider and model from the flags or from AskModConfig. If a screenshot is wanted, ScreenCapture
 * runs first and the request only starts in its success callback. continueAsk starts the request,
 * and deliver formats the reply for ChatHelper. All commands share the AskModConfig.get() and
 * AskService.get() instances, so /askmodel and /askclear change what later /ask calls use.
 */
package com.talderio.ask.client;

import com.talderio.ask.AskModConfig;
import com.talderio.ask.ai.AiProvider;
import com.talderio.ask.ai.AiResponse;
import com.talderio.ask.ai.AskService;
import com.talderio.ask.ai.ProviderId;
import com.talderio.ask.ai.ProviderRegistry;
import com.talderio.ask.gui.ConfigScreenFactory;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Client commands:
 *  /ask general question                 - text only
 *  /ask --screen that build I'm making   - attach current frame (vision)
 *  /ask --model provider:model question
 *  /askscreen <prompt>                   - shortcut for --screen
 *  /askclear                             - wipe conversation history
 *  /askproviders                         - list providers + key status
 *  /askmodel [provider:model]            - show or set default model
 *  /askconfig                            - open config screen
 */
public final class AskCommands {
    private AskCommands() {}

    /**
     * The lambda ignores registryAccess and hands only the dispatcher to the overload below, which
     * builds every command tree.
     */
    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> register(dispatcher));
    }

    /**
     * The prompt and model arguments use greedyString, so all remaining input, spaces included,
     * becomes one argument. The /ask and /askscreen literals have no executes of their own, so
     * typing either bare name is rejected by the dispatcher before runAsk is reached.
     */
    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        dispatcher.register(ClientCommandManager.literal("ask")
                .then(ClientCommandManager.argument("prompt", StringArgumentType.greedyString())
                        .executes(ctx -> runAsk(ctx, false))));

        dispatcher.register(ClientCommandManager.literal("askscreen")
                .then(ClientCommandManager.argument("prompt", StringArgumentType.greedyString())
                        .executes(ctx -> runAsk(ctx, true))));

        dispatcher.register(ClientCommandManager.literal("askclear")
                .executes(ctx -> {
                    AskService.get().clearHistory();
                    ChatHelper.info("Conversation history cleared.");
                    return 1;
                }));

        dispatcher.register(ClientCommandManager.literal("askproviders")
                .executes(ctx -> {
                    listProviders();
                    return 1;
                }));

        // With no argument this only reports the saved default and the current history size. With
        // an argument, suggestModels completes the input and setModel persists it.
        dispatcher.register(ClientCommandManager.literal("askmodel")
                .executes(ctx -> {
                    AskModConfig cfg = AskModConfig.get();
                    ChatHelper.info("Current model: " + cfg.defaultProvider + ":" + cfg.defaultModel
                            + " (history turns: " + AskService.get().historySize() + ")");
                    return 1;
                })
                .then(ClientCommandManager.argument("model", StringArgumentType.greedyString())
                        .suggests(AskCommands::suggestModels)
                        .executes(AskCommands::setModel)));

        dispatcher.register(ClientCommandManager.literal("askconfig")
                .executes(ctx -> {
                    class_310 client = class_310.method_1551();
                    // The config screen is built inside the runnable passed to method_63588, and
                    // the current field_1755 is passed to ConfigScreenFactory.create.
                    client.method_63588(() -> client.method_1507(ConfigScreenFactory.create(client.field_1755)));
                    return 1;
                }));
    }

    // ---------------------------------------------------------------- ask

    private static int runAsk(CommandContext<FabricClientCommandSource> ctx, boolean forceScreen) {
        // Returns 1 when the request was started, or when the screenshot path was entered, and 0
        // on the usage error. The reply itself arrives later through continueAsk and deliver.
        String raw = StringArgumentType.getString(ctx, "prompt");
        Parsed parsed = parseFlags(raw, forceScreen);
        AskModConfig cfg = AskModConfig.get();
        AskService service = AskService.get();

        // The provider is settled before the model fallback, so "--provider x" alone gets x's own
        // default model rather than the global default model.
        String providerId = parsed.provider != null ? parsed.provider : cfg.defaultProvider;
        String model = parsed.model != null ? parsed.model : cfg.defaultModelFor(providerId);

        // Allow "provider:model" in --model value
        if (parsed.model != null && parsed.provider == null && parsed.model.contains(":")
                && !parsed.model.contains(" ")) {
            // This runs only when --model was given without --provider. For "--model ollama:foo"
            // the provider becomes ollama and the model becomes foo, and "--model ollama:" falls
            // back to ollama's default. When the prefix is not a known id, the whole string stays
            // the model under the provider chosen above.
            String[] parts = parsed.model.split(":", 2);
            if (ProviderId.isKnown(parts[0])) {
                providerId = parts[0];
                model = parts[1].isBlank() ? cfg.defaultModelFor(providerId) : parts[1];
            }
        }

        // This check follows flag parsing, so input such as "/ask --screen" with no question also
        // gets the usage message and no request is sent.
        if (parsed.prompt.isBlank()) {
            ChatHelper.error("Usage: /ask [--screen] [--model provider:model] <question>  " +
                    "(e.g. /ask --screen why is my farm slow?)");
            return 0;
        }

        // These final copies let the screenshot callback below capture the values chosen above.
        final String fProvider = providerId;
        final String fModel = model;
        final String fPrompt = parsed.prompt;

        // The command returns 1 at once and the request starts only inside the onDone callback. If
        // capture fails, the error is printed and no request is sent.
        if (parsed.withScreen) {
            ChatHelper.thinking(fProvider, fModel, true);
            ScreenCapture.captureJpegAsync(
                    cfg.screenshotMaxWidth,
                    cfg.screenshotQuality,
                    image -> {
                        // Integer division rounds down, so an image under 1024 bytes is reported
                        // as 0 KB.
                        ChatHelper.info("Screenshot attached (" + image.length / 1024 + " KB).");
                        continueAsk(cfg, service, fProvider, fModel, fPrompt, image);
                    },
                    err -> ChatHelper.error("Could not capture screen: " + rootMessage(err)));
            return 1;
        }

        ChatHelper.thinking(fProvider, fModel, false);
        continueAsk(cfg, service, fProvider, fModel, fPrompt, null);
        return 1;
    }

    /**
     * The game context is snapshotted here, so on the screenshot path it reflects the moment
     * capture finished rather than the moment the command ran. exceptionally comes after
     * thenAccept, so it reports failures from both the request and deliver.
     */
    private static void continueAsk(AskModConfig cfg, AskService service,
                                    String providerId, String model, String prompt, byte[] image) {
        String gameCtx = cfg.includeGameContext ? snapshotGameContext() : "";

        service.ask(providerId, model, prompt, image, gameCtx)
                .thenAccept(resp -> deliver(providerId, resp))
                .exceptionally(err -> {
                    ChatHelper.error("Request failed: " + rootMessage(err));
                    return null;
                });
    }

    /**
     * Markdown is stripped on the thread that completed the future, and only the final chat output
     * is passed to method_63588. The header shows resp.model, the model named in the reply, not
     * the model that was requested.
     */
    private static void deliver(String providerId, AiResponse resp) {
        class_310 client = class_310.method_1551();
        AskModConfig cfg = AskModConfig.get();
        String body = resp.text;
        boolean stripped = false;
        if (cfg.stripMarkdown) {
            body = ChatHelper.stripMarkdown(body);
            stripped = true;
        }
        final String fBody = body;
        final boolean fStripped = stripped;
        client.method_63588(() -> ChatHelper.response(providerId, resp.model, fBody, fStripped));
    }

    // ---------------------------------------------------------------- parsing

    private record Parsed(String prompt, boolean withScreen, String provider, String model) {}

    /**
     * Only leading flags are read, and the first other token ends parsing, with it and everything
     * after kept as the prompt. For "-s why --model x" the result is screen=true and prompt "why
     * --model x". A trailing "--model" with no value also becomes prompt text. A repeated flag
     * overwrites the earlier value, and only the provider is lowercased.
     */
    static Parsed parseFlags(String raw, boolean forceScreen) {
        boolean screen = forceScreen;
        String provider = null;
        String model = null;
        List<String> rest = new ArrayList<>();
        // Blank input splits into a single empty token, which ends up as an empty prompt and
        // triggers the usage message in runAsk.
        String[] tokens = raw.trim().split("\\s+");
        for (int i = 0; i < tokens.length; i++) {
            String t = tokens[i];
            if (t.equals("--screen") || t.equals("-s")) {
                screen = true;
            } else if (t.startsWith("--model=")) {
                model = t.substring("--model=".length());
            } else if (t.equals("--model") && i + 1 < tokens.length) {
                model = tokens[++i];
            } else if (t.startsWith("--provider=")) {
                provider = t.substring("--provider=".length()).toLowerCase(Locale.ROOT);
            } else if (t.equals("--provider") && i + 1 < tokens.length) {
                provider = tokens[++i].toLowerCase(Locale.ROOT);
            } else {
                rest.add(t);
                rest.addAll(List.of(tokens).subList(i + 1, tokens.length));
                break;
            }
        }
        // Joining with single spaces turns any run of whitespace in the question, newlines
        // included, into one space.
        return new Parsed(String.join(" ", rest).trim(), screen, provider, model);
    }

    // ---------------------------------------------------------------- /askmodel

    private static int setModel(CommandContext<FabricClientCommandSource> ctx) {
        // Only a known prefix, compared in lowercase, is taken as the provider. Otherwise the
        // whole argument, colon included, is tried as a model of the current default provider.
        // registry.resolve rejects bad pairs with IllegalArgumentException, whose message is shown
        // and nothing is saved. On success the global default and the per-provider entry in
        // defaultModels are both updated before save.
        String arg = StringArgumentType.getString(ctx, "model").trim();
        AskModConfig cfg = AskModConfig.get();
        String provider = cfg.defaultProvider;
        String model = arg;
        if (arg.contains(":")) {
            String[] parts = arg.split(":", 2);
            if (ProviderId.isKnown(parts[0].toLowerCase(Locale.ROOT))) {
                provider = parts[0].toLowerCase(Locale.ROOT);
                model = parts[1];
            }
        }
        ProviderRegistry registry = AskService.get().registry();
        try {
            ProviderRegistry.ResolvedModel resolved = registry.resolve(provider, model);
            cfg.defaultProvider = resolved.provider().id();
            cfg.defaultModel = resolved.model();
            cfg.defaultModels.put(cfg.defaultProvider, cfg.defaultModel);
            cfg.save();
            ChatHelper.info("Default model set to " + cfg.defaultProvider + ":" + cfg.defaultModel
                    + (resolved.provider().supportsVision(cfg.defaultModel) ? " (vision ✓)" : " (text-only)"));
            return 1;
        } catch (IllegalArgumentException e) {
            ChatHelper.error(e.getMessage());
            return 0;
        }
    }

    /**
     * Typed text is lowercased, while ids are compared as they stand. Each provider whose "id:"
     * begins with the input offers its default model, and each catalog model is offered when its
     * lowercased "id:model" begins with the input, so empty input lists everything.
     */
    private static CompletableFuture<Suggestions> suggestModels(
            CommandContext<FabricClientCommandSource> ctx, SuggestionsBuilder builder) {
        String remaining = builder.getRemainingLowerCase();
        ProviderRegistry registry = AskService.get().registry();
        for (Map.Entry<String, AiProvider> entry : registry.all().entrySet()) {
            AiProvider p = entry.getValue();
            if ((p.id() + ":").startsWith(remaining) || p.id().startsWith(remaining)) {
                builder.suggest(p.id() + ":" + p.defaultModel());
            }
            for (String m : p.catalogModels()) {
                String full = p.id() + ":" + m;
                if (full.toLowerCase(Locale.ROOT).startsWith(remaining)) {
                    builder.suggest(full);
                }
            }
        }
        return builder.buildFuture();
    }

    private static void listProviders() {
        ProviderRegistry registry = AskService.get().registry();
        AskModConfig cfg = AskModConfig.get();
        ChatHelper.info("Providers (✓ = key set, 👁 = default model supports vision):");
        for (Map.Entry<String, AiProvider> entry : registry.all().entrySet()) {
            AiProvider p = entry.getValue();
            String defModel = cfg.defaultModelFor(p.id());
            // A provider counts as configured when its key is non-blank, but ollama and custom are
            // always shown with a tick, key or not.
            boolean hasKey = !cfg.apiKeyFor(p.id()).isBlank()
                    || "ollama".equals(p.id()) || "custom".equals(p.id());
            String line = (hasKey ? "✓ " : "✗ ") + p.id() + " — " + p.displayName()
                    + " [" + defModel + "]" + (p.supportsVision(defModel) ? " 👁" : "");
            ChatHelper.info(line);
        }
        ChatHelper.info("Set keys via /askconfig or config/askmod.json. Switch with /askmodel <provider:model>.");
    }

    // ---------------------------------------------------------------- game context

    static String snapshotGameContext() {
        // Any failure, or a null field_1724, yields an empty string, so asking never fails because
        // of the context. The inner try only protects the biome lookup, which leaves "unknown"
        // without dropping the other fields.
        try {
            class_310 client = class_310.method_1551();
            class_746 player = client.field_1724;
            if (player == null) {
                return "";
            }
            String name = player.method_7334().getName();
            boolean sp = client.method_1542();
            String dim = client.field_1687 == null ? "unknown"
                    : client.field_1687.method_27983().method_29177().toString();
            class_2338 pos = player.method_24515();
            String biome = "unknown";
            try {
                if (client.field_1687 != null) {
                    biome = client.field_1687.method_23753(pos).method_40230()
                            .map(k -> k.method_29177().toString()).orElse("unknown");
                }
            } catch (Exception ignored) {
                // biome lookup not critical
            }
            int fps = client.method_47599();
            return AskService.gameContextSnapshot(name, dim, pos.method_10263(), pos.method_10264(), pos.method_10260(),
                    biome, fps, sp);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Follows getCause to the deepest throwable, so a wrapper around an I/O failure reports the
     * I/O message. A null message falls back to toString, which at least gives the class name.
     */
    private static String rootMessage(Throwable t) {
        Throwable cur = t;
        while (cur.getCause() != null) {
            cur = cur.getCause();
        }
        String m = cur.getMessage();
        return m == null ? cur.toString() : m;
    }
}
