package com.talderio.ask.ai;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

/** Anthropic Messages API. */
final class AnthropicProvider extends HttpProvider {
    static final String API_VERSION = "2023-06-01";

    AnthropicProvider(List<String> catalog) {
        super(ProviderId.ANTHROPIC, "Anthropic", "https://api.anthropic.com/v1", "claude-sonnet-4-20250514",
                catalog, "claude-3.*|claude-(sonnet|opus|haiku)-4.*");
    }

    @Override
    public AiResponse complete(AiRequest req, String apiKey, String baseUrl) throws IOException {
        JsonArray messages = new JsonArray();
        boolean vision = supportsVision(req.model);
        for (ChatMessage m : req.history) {
            messages.add(message(m.role, m.text, vision && m.hasImage() ? m.imageJpeg : null));
        }
        messages.add(message("user", req.prompt, req.imageJpeg));

        JsonObject body = new JsonObject();
        body.addProperty("model", req.model);
        body.addProperty("max_tokens", req.maxTokens);
        body.addProperty("temperature", req.temperature);
        if (!req.systemPrompt.isBlank()) body.addProperty("system", req.systemPrompt);
        body.add("messages", messages);

        JsonObject json = post(base(baseUrl) + "/messages", body, "x-api-key", apiKey, "anthropic-version", API_VERSION);
        StringBuilder text = new StringBuilder();
        JsonArray content = json.getAsJsonArray("content");
        if (content != null) {
            for (JsonElement block : content) {
                JsonObject b = block.getAsJsonObject();
                if ("text".equals(b.get("type").getAsString())) text.append(b.get("text").getAsString());
            }
        }
        String model = json.has("model") ? json.get("model").getAsString() : req.model;
        return new AiResponse(text.toString(), model, intAt(json, "usage", "input_tokens"),
                intAt(json, "usage", "output_tokens"));
    }

    private static JsonObject message(String role, String text, byte[] image) {
        JsonArray content = new JsonArray();
        if (image != null && image.length > 0) {
            JsonObject source = new JsonObject();
            source.addProperty("type", "base64");
            source.addProperty("media_type", "image/jpeg");
            source.addProperty("data", base64(image));
            JsonObject img = new JsonObject();
            img.addProperty("type", "image");
            img.add("source", source);
            content.add(img);
        }
        JsonObject t = new JsonObject();
        t.addProperty("type", "text");
        t.addProperty("text", text);
        content.add(t);
        JsonObject m = new JsonObject();
        m.addProperty("role", role);
        m.add("content", content);
        return m;
    }
}
