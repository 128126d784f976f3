/*
 * Builds one instance of each supported provider and keys them by id in registration order. That
 * order is the one all exposes and the one unknown-provider errors list. Most providers speak the
 * OpenAI chat format and are made through openAiStyle, while Anthropic and Gemini have their own
 * wire classes. OpenAI and Azure share one vision pattern and differ in the final boolean. resolve
 * turns a typed provider id and an optional model into a ResolvedModel.
 */
package com.talderio.ask.ai;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Every provider of {@link ProviderId}, in a fixed order, and the provider:model resolution rules. */
public final class ProviderRegistry {
    /**
     * Pairs the chosen provider with the model name to send, already trimmed or defaulted.
     */
    public record ResolvedModel(AiProvider provider, String model) {}

    /**
     * Full-match pattern on the lower-cased name: o3 must match exactly, so o3-mini does not count
     * as vision-capable.
     */
    private static final String OPENAI_VISION = "(chatgpt-)?gpt-4o.*|gpt-4\\.1.*|gpt-4-turbo.*|gpt-5.*|o3|o4-mini.*";

    /**
     * LinkedHashMap keeps registration order; adding a second provider with the same id would
     * replace the first but keep its original position.
     */
    private final Map<String, AiProvider> providers = new LinkedHashMap<>();

    public ProviderRegistry() {
        add(new OpenAiCompatibleProvider(ProviderId.OPENAI, "OpenAI", "https://api.openai.com/v1", "gpt-4o-mini",
                List.of("gpt-4o-mini", "gpt-4o", "gpt-4.1", "o3-mini"), OPENAI_VISION, false));
        add(new AnthropicProvider(List.of("claude-sonnet-4-20250514", "claude-opus-4-20250514", "claude-3-5-haiku-latest")));
        add(new GeminiProvider(List.of("gemini-2.0-flash", "gemini-2.5-flash", "gemini-2.5-pro")));
        // Each openAiStyle call takes the vision pattern before the catalog varargs; a null
        // pattern, as for DeepSeek and Custom, means no model of that provider is treated as
        // vision-capable.
        add(openAiStyle(ProviderId.OLLAMA, "Ollama (local)", "http://localhost:11434/v1", "llama3.1",
                "llava.*|llama3\\.2-vision.*|gemma3.*", "llama3.1", "llama3.2-vision", "llava", "gemma3"));
        add(openAiStyle(ProviderId.OPENROUTER, "OpenRouter", "https://openrouter.ai/api/v1", "openai/gpt-4o-mini",
                "openai/gpt-4o.*|anthropic/claude-.*|google/gemini-.*", "openai/gpt-4o-mini", "anthropic/claude-sonnet-4"));
        add(openAiStyle(ProviderId.GROQ, "Groq", "https://api.groq.com/openai/v1", "llama-3.3-70b-versatile",
                "meta-llama/llama-4.*", "llama-3.3-70b-versatile", "llama-3.1-8b-instant",
                "meta-llama/llama-4-scout-17b-16e-instruct"));
        add(openAiStyle(ProviderId.MISTRAL, "Mistral", "https://api.mistral.ai/v1", "mistral-large-latest",
                "pixtral.*|mistral-(small|medium)-latest", "mistral-large-latest", "pixtral-large-latest"));
        add(openAiStyle(ProviderId.XAI, "xAI Grok", "https://api.x.ai/v1", "grok-2-latest",
                "grok-2-vision.*|grok-4.*", "grok-2-latest", "grok-2-vision-latest", "grok-3"));
        add(openAiStyle(ProviderId.DEEPSEEK, "DeepSeek", "https://api.deepseek.com/v1", "deepseek-chat",
                null, "deepseek-chat", "deepseek-reasoner"));
        add(new OpenAiCompatibleProvider(ProviderId.AZURE, "Azure OpenAI", "https://YOUR-RESOURCE.openai.azure.com",
                "gpt-4o-mini", List.of("gpt-4o-mini", "gpt-4o", "gpt-4.1"), OPENAI_VISION, true));
        add(openAiStyle(ProviderId.CUSTOM, "Custom (OpenAI-compatible)", "http://localhost:8080/v1", "default",
                null, "default"));
    }

    /**
     * Every provider built here passes false as the final flag; only the Azure entry passes true.
     */
    private static AiProvider openAiStyle(String id, String name, String baseUrl, String model, String vision,
                                          String... catalog) {
        return new OpenAiCompatibleProvider(id, name, baseUrl, model, List.of(catalog), vision, false);
    }

    private void add(AiProvider provider) {
        providers.put(provider.id(), provider);
    }

    public Map<String, AiProvider> all() {
        // Read-only view of the live map, so callers cannot add or remove providers.
        return Collections.unmodifiableMap(providers);
    }

    /** Finds the provider; a blank model means the provider's default model. */
    public ResolvedModel resolve(String providerId, String model) {
        // The id is trimmed and lower-cased, so " GROQ " finds groq; a null id becomes empty and
        // matches nothing.
        String id = providerId == null ? "" : providerId.trim().toLowerCase(Locale.ROOT);
        AiProvider provider = providers.get(id);
        if (provider == null) {
            // The message lists the known ids in registration order, starting openai, anthropic,
            // gemini, ollama.
            throw new IllegalArgumentException("Unknown provider '" + providerId + "'. Known providers: "
                    + String.join(", ", providers.keySet()));
        }
        // A null or blank model falls back to the provider's default; otherwise the model is
        // trimmed with its case kept, so (ollama, " ") resolves to llama3.1.
        return new ResolvedModel(provider, model == null || model.isBlank() ? provider.defaultModel() : model.trim());
    }
}
