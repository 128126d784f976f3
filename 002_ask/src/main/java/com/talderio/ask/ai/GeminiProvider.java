package com.talderio.ask.ai;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

/** Google Gemini generateContent API. */
final class GeminiProvider extends HttpProvider {
    GeminiProvider(List<String> catalog) {
        super(ProviderId.GEMINI, "Google Gemini", "https://generativelanguage.googleapis.com/v1beta",
                "gemini-2.0-flash", catalog, "gemini-.*");
    }

    @Override
    public AiResponse complete(AiRequest req, String apiKey, String baseUrl) throws IOException {
        JsonArray contents = new JsonArray();
        boolean vision = supportsVision(req.model);
        for (ChatMessage m : req.history) {
            contents.add(content("assistant".equals(m.role) ? "model" : "user", m.text,
                    vision && m.hasImage() ? m.imageJpeg : null));
        }
        contents.add(content("user", req.prompt, req.imageJpeg));

        JsonObject body = new JsonObject();
        if (!req.systemPrompt.isBlank()) {
            body.add("systemInstruction", content(null, req.systemPrompt, null));
        }
        body.add("contents", contents);
        JsonObject gen = new JsonObject();
        gen.addProperty("temperature", req.temperature);
        gen.addProperty("maxOutputTokens", req.maxTokens);
        body.add("generationConfig", gen);

        JsonObject json = post(base(baseUrl) + "/models/" + req.model + ":generateContent", body,
                "x-goog-api-key", apiKey);
        StringBuilder text = new StringBuilder();
        JsonArray candidates = json.getAsJsonArray("candidates");
        if (candidates != null && !candidates.isEmpty()) {
            JsonObject c = candidates.get(0).getAsJsonObject().getAsJsonObject("content");
            JsonArray parts = c == null ? null : c.getAsJsonArray("parts");
            if (parts != null) {
                for (JsonElement p : parts) {
                    if (p.getAsJsonObject().has("text")) text.append(p.getAsJsonObject().get("text").getAsString());
                }
            }
        }
        String model = json.has("modelVersion") ? json.get("modelVersion").getAsString() : req.model;
        return new AiResponse(text.toString(), model, intAt(json, "usageMetadata", "promptTokenCount"),
                intAt(json, "usageMetadata", "candidatesTokenCount"));
    }

    private static JsonObject content(String role, String text, byte[] image) {
        JsonArray parts = new JsonArray();
        JsonObject t = new JsonObject();
        t.addProperty("text", text);
        parts.add(t);
        if (image != null && image.length > 0) {
            JsonObject data = new JsonObject();
            data.addProperty("mimeType", "image/jpeg");
            data.addProperty("data", base64(image));
            JsonObject inline = new JsonObject();
            inline.add("inlineData", data);
            parts.add(inline);
        }
        JsonObject c = new JsonObject();
        if (role != null) c.addProperty("role", role);
        c.add("parts", parts);
        return c;
    }
}
