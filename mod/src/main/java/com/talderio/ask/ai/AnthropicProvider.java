/*
 * Turns an AiRequest into one Anthropic Messages API call, and turns the reply back into an
 * AiResponse. complete lays out the history and then the new prompt as message maps built by
 * message. It adds the system prompt only when that prompt is not blank, then hands the body to
 * the inherited post along with the key and version headers. Text blocks in the reply are joined
 * in order; the model name and token counts fall back to the requested model and zero when they
 * are absent.
 */
package com.talderio.ask.ai;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Anthropic Messages API. */
final class AnthropicProvider extends HttpProvider {
    /**
     * Sent as the anthropic-version header on every request.
     */
    static final String API_VERSION = "2023-06-01";

    AnthropicProvider(List<String> catalog) {
        // Vision is matched against the whole lower-cased model name, so any claude-3 model, or a
        // sonnet, opus or haiku 4 model, counts as able to read images.
        super(ProviderId.ANTHROPIC, "Anthropic", "https://api.anthropic.com/v1", "claude-sonnet-4-20250514",
                catalog, "claude-3.*|claude-(sonnet|opus|haiku)-4.*");
    }

    @Override
    public AiResponse complete(AiRequest req, String apiKey, String baseUrl) throws IOException {
        List<Object> messages = new ArrayList<>();
        boolean vision = supportsVision(req.model);
        // Images from earlier turns are dropped when the model is not vision-capable, but the new
        // prompt's image is passed on regardless; message leaves an image out only when it is null
        // or empty.
        for (ChatMessage m : req.history) messages.add(message(m.role, m.text, vision ? m.imageJpeg : null));
        messages.add(message("user", req.prompt, req.imageJpeg));
        Map<String, Object> body = new HashMap<>(Map.of("model", req.model, "max_tokens", req.maxTokens,
                "temperature", req.temperature, "messages", messages));
        // A blank system prompt is left out of the body rather than sent as an empty string.
        if (!req.systemPrompt.isBlank()) body.put("system", req.systemPrompt);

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

    /**
     * Builds one message whose content list puts the image block before the text block; an image
     * needs a non-empty byte array and is sent as base64 JPEG.
     */
    private static Map<String, Object> message(String role, String text, byte[] image) {
        List<Object> content = new ArrayList<>();
        if (image != null && image.length > 0) {
            content.add(Map.of("type", "image", "source",
                    Map.of("type", "base64", "media_type", "image/jpeg", "data", base64(image))));
        }
        content.add(Map.of("type", "text", "text", text));
        return Map.of("role", role, "content", content);
    }
}
