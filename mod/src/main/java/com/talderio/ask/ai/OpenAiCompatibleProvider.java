package com.talderio.ask.ai;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** OpenAI-style chat completions; Azure OpenAI uses the deployment path and the api-key header. */
final class OpenAiCompatibleProvider extends HttpProvider {
    static final String AZURE_API_VERSION = "2024-10-21";

    private final boolean azure;

    OpenAiCompatibleProvider(String id, String displayName, String defaultBaseUrl, String defaultModel,
                             List<String> catalog, String visionModels, boolean azure) {
        super(id, displayName, defaultBaseUrl, defaultModel, catalog, visionModels);
        this.azure = azure;
    }

    @Override
    public AiResponse complete(AiRequest req, String apiKey, String baseUrl) throws IOException {
        List<Object> messages = new ArrayList<>();
        // The system prompt goes first as a system-role message, and only when it is not blank.
        if (!req.systemPrompt.isBlank()) messages.add(message("system", req.systemPrompt, null));
        boolean vision = supportsVision(req.model);
        for (ChatMessage m : req.history) messages.add(message(m.role, m.text, vision ? m.imageJpeg : null));
        messages.add(message("user", req.prompt, req.imageJpeg));
        Map<String, Object> body = Map.of("model", req.model, "messages", messages,
                "temperature", req.temperature, "max_tokens", req.maxTokens);

        // Azure puts the model, used as the deployment name, in the path and the key in api-key.
        // Others send a Bearer token, or no header when the key is blank.
        JsonObject json = azure
                ? post(base(baseUrl) + "/openai/deployments/" + req.model + "/chat/completions?api-version="
                        + AZURE_API_VERSION, body, "api-key", apiKey)
                : post(base(baseUrl) + "/chat/completions", body,
                        "Authorization", apiKey == null || apiKey.isBlank() ? null : "Bearer " + apiKey);

        JsonArray choices = json.getAsJsonArray("choices");
        // Unlike Gemini, a reply without choices is an error.
        if (choices == null || choices.isEmpty()) throw new IOException(displayName() + " sent no choices");
        JsonObject msg = choices.get(0).getAsJsonObject().getAsJsonObject("message");
        // Content may be JSON null, which becomes empty text.
        String text = msg.has("content") && !msg.get("content").isJsonNull() ? msg.get("content").getAsString() : "";
        String model = json.has("model") ? json.get("model").getAsString() : req.model;
        return new AiResponse(text, model, intAt(json, "usage", "prompt_tokens"),
                intAt(json, "usage", "completion_tokens"));
    }

    private static Map<String, Object> message(String role, String text, byte[] image) {
        // Text-only messages carry a plain string. With an image, they carry a text part and a
        // base64 data URL part.
        return Map.of("role", role, "content", image == null || image.length == 0 ? text : List.of(
                Map.of("type", "text", "text", text),
                Map.of("type", "image_url", "image_url", Map.of("url", "data:image/jpeg;base64," + base64(image)))));
    }
}
