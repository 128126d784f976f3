/*
 * Turns an AiRequest into one Gemini generateContent call and its reply into an AiResponse.
 * History roles are mapped so that assistant turns become model and every other role is sent as
 * user. The model name goes into the URL path and the key into the x-goog-api-key header. Only the
 * first candidate's text parts are read, and the reported model version and usage counts fall back
 * to the requested model and zero.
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

/** Google Gemini generateContent API. */
final class GeminiProvider extends HttpProvider {
    GeminiProvider(List<String> catalog) {
        super(ProviderId.GEMINI, "Google Gemini", "https://generativelanguage.googleapis.com/v1beta",
                "gemini-2.0-flash", catalog, "gemini-.*");
    }

    @Override
    public AiResponse complete(AiRequest req, String apiKey, String baseUrl) throws IOException {
        List<Object> contents = new ArrayList<>();
        boolean vision = supportsVision(req.model);
        for (ChatMessage m : req.history) {
            // Any role other than assistant is sent as user, so a history of [user, assistant,
            // system] goes out as [user, model, user].
            contents.add(content("assistant".equals(m.role) ? "model" : "user", m.text, vision ? m.imageJpeg : null));
        }
        contents.add(content("user", req.prompt, req.imageJpeg));
        Map<String, Object> body = new HashMap<>(Map.of("contents", contents,
                "generationConfig", Map.of("temperature", req.temperature, "maxOutputTokens", req.maxTokens)));
        if (!req.systemPrompt.isBlank()) {
            // The system prompt becomes a single text part under systemInstruction, and the key is
            // omitted when the prompt is blank.
            body.put("systemInstruction", Map.of("parts", List.of(Map.of("text", req.systemPrompt))));
        }

        JsonObject json = post(base(baseUrl) + "/models/" + req.model + ":generateContent", body,
                "x-goog-api-key", apiKey);
        StringBuilder text = new StringBuilder();
        JsonArray candidates = json.getAsJsonArray("candidates");
        // A reply with no candidates, or whose first candidate lacks content or parts, gives empty
        // text instead of an error; any later candidates are ignored.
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

    private static Map<String, Object> content(String role, String text, byte[] image) {
        // Unlike the Anthropic layout, the text part comes first and the inline JPEG part, if any,
        // follows it.
        List<Object> parts = new ArrayList<>(List.of(Map.of("text", text)));
        if (image != null && image.length > 0) {
            parts.add(Map.of("inlineData", Map.of("mimeType", "image/jpeg", "data", base64(image))));
        }
        return Map.of("role", role, "parts", parts);
    }
}
