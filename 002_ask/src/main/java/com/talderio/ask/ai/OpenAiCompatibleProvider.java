package com.talderio.ask.ai;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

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
        JsonArray messages = new JsonArray();
        if (!req.systemPrompt.isBlank()) messages.add(message("system", req.systemPrompt, null));
        boolean vision = supportsVision(req.model);
        for (ChatMessage m : req.history) {
            messages.add(message(m.role, m.text, vision && m.hasImage() ? m.imageJpeg : null));
        }
        messages.add(message("user", req.prompt, req.imageJpeg));

        JsonObject body = new JsonObject();
        body.addProperty("model", req.model);
        body.add("messages", messages);
        body.addProperty("temperature", req.temperature);
        body.addProperty("max_tokens", req.maxTokens);

        JsonObject json = azure
                ? post(base(baseUrl) + "/openai/deployments/" + req.model + "/chat/completions?api-version="
                        + AZURE_API_VERSION, body, "api-key", apiKey)
                : post(base(baseUrl) + "/chat/completions", body,
                        "Authorization", apiKey == null || apiKey.isBlank() ? null : "Bearer " + apiKey);

        JsonArray choices = json.getAsJsonArray("choices");
        if (choices == null || choices.isEmpty()) throw new IOException(displayName() + " sent no choices");
        JsonObject msg = choices.get(0).getAsJsonObject().getAsJsonObject("message");
        String text = msg.has("content") && !msg.get("content").isJsonNull() ? msg.get("content").getAsString() : "";
        String model = json.has("model") ? json.get("model").getAsString() : req.model;
        return new AiResponse(text, model, intAt(json, "usage", "prompt_tokens"),
                intAt(json, "usage", "completion_tokens"));
    }

    private static JsonObject message(String role, String text, byte[] image) {
        JsonObject m = new JsonObject();
        m.addProperty("role", role);
        if (image == null || image.length == 0) {
            m.addProperty("content", text);
            return m;
        }
        JsonArray parts = new JsonArray();
        JsonObject t = new JsonObject();
        t.addProperty("type", "text");
        t.addProperty("text", text);
        parts.add(t);
        JsonObject url = new JsonObject();
        url.addProperty("url", "data:image/jpeg;base64," + base64(image));
        JsonObject img = new JsonObject();
        img.addProperty("type", "image_url");
        img.add("image_url", url);
        parts.add(img);
        m.add("content", parts);
        return m;
    }
}
