/*
 * Holds what the HTTP-based providers share: identity and catalog, a regex that decides which
 * models take images, base-URL normalising, small JSON helpers, and the JSON POST that every
 * complete method ends in. A subclass builds its request body from plain maps and lists, calls
 * base to pick the URL root, and calls post to send it. post serialises the body with Gson over
 * one shared HttpClient and either returns the parsed JSON object or throws IOException. intAt and
 * base64 let subclasses read usage counts and encode images without repeating null checks.
 */
package com.talderio.ask.ai;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talderio.ask.AskModConfig;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/** Shared part of the HTTP providers: identity, model catalog, vision patterns and the JSON POST. */
abstract class HttpProvider implements AiProvider {
    private static final Gson GSON = new Gson();
    /**
     * One client with a 15-second connect timeout is shared by all providers; the per-request
     * timeout is set separately in post.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(15)).build();

    private final String id;
    private final String displayName;
    private final String defaultBaseUrl;
    private final String defaultModel;
    private final List<String> catalog;
    /**
     * Null when no vision pattern was given, in which case supportsVision is false for every
     * model.
     */
    private final Pattern vision;

    HttpProvider(String id, String displayName, String defaultBaseUrl, String defaultModel,
                 List<String> catalog, String visionModels) {
        this.id = id;
        this.displayName = displayName;
        this.defaultBaseUrl = defaultBaseUrl;
        this.defaultModel = defaultModel;
        this.catalog = catalog;
        this.vision = visionModels == null ? null : Pattern.compile(visionModels);
    }

    @Override public String id() { return id; }
    @Override public String displayName() { return displayName; }
    @Override public String defaultBaseUrl() { return defaultBaseUrl; }
    @Override public String defaultModel() { return defaultModel; }
    @Override public List<String> catalogModels() { return catalog; }

    @Override
    public boolean supportsVision(String model) {
        // The whole lower-cased name must match, so the pattern gemini-.* accepts GEMINI-2.0-Flash
        // but rejects my-gemini, and a null model is never vision-capable.
        return vision != null && model != null && vision.matcher(model.toLowerCase(Locale.ROOT)).matches();
    }

    /** The base URL without a trailing slash; a blank one means the provider's default. */
    String base(String baseUrl) {
        // For example, " host/v1/ " is trimmed and loses its single trailing slash, becoming
        // host/v1, so callers can append paths that start with /; only one trailing slash is
        // removed.
        String b = baseUrl == null || baseUrl.isBlank() ? defaultBaseUrl : baseUrl.trim();
        return b.endsWith("/") ? b.substring(0, b.length() - 1) : b;
    }

    static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * Reads obj.member.field as an int, giving 0 when the member is missing or is not an object,
     * or when the field is missing.
     */
    static int intAt(JsonObject obj, String member, String field) {
        JsonObject o = obj.has(member) && obj.get(member).isJsonObject() ? obj.getAsJsonObject(member) : null;
        return o != null && o.has(field) ? o.get(field).getAsInt() : 0;
    }

    /** POSTs the body as JSON with header name/value pairs (blank values are left out); an error status becomes an IOException. */
    JsonObject post(String url, Object body, String... headers) throws IOException {
        // The timeout is read from the config on every call, so a changed setting applies to the
        // next request.
        HttpRequest.Builder rb = HttpRequest.newBuilder(URI.create(url))
                .timeout(Duration.ofSeconds(AskModConfig.get().requestTimeoutSeconds))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(GSON.toJson(body)));
        // Headers come as name, value pairs; a trailing name with no value is ignored, and a null
        // or blank value drops that header entirely.
        for (int i = 0; i + 1 < headers.length; i += 2) {
            if (headers[i + 1] != null && !headers[i + 1].isBlank()) rb.header(headers[i], headers[i + 1]);
        }
        HttpResponse<String> resp;
        try {
            resp = HTTP.send(rb.build(), HttpResponse.BodyHandlers.ofString());
        } catch (InterruptedException e) {
            // Restores the interrupt flag before turning the interruption into an IOException, so
            // code further up can still see it.
            Thread.currentThread().interrupt();
            throw new IOException("Request interrupted", e);
        }
        JsonObject json = null;
        try {
            // Parsing runs before the status check so that an error reply's JSON message can be
            // quoted; a body that is not a JSON object leaves json null.
            json = JsonParser.parseString(resp.body()).getAsJsonObject();
        } catch (RuntimeException ignored) {
            // not JSON; reported below
        }
        // Any status outside 200–299 fails, so a 401 from the provider named Mistral reads
        // "Mistral HTTP 401: " followed by the extracted message.
        if (resp.statusCode() / 100 != 2) {
            throw new IOException(displayName + " HTTP " + resp.statusCode() + ": " + errorMessage(json, resp.body()));
        }
        if (json == null) throw new IOException(displayName + " sent a reply that is not JSON");
        return json;
    }

    /**
     * Prefers error.message, then error as a plain string, and otherwise the raw body cut to 300
     * characters.
     */
    private static String errorMessage(JsonObject json, String body) {
        JsonElement e = json == null ? null : json.get("error");
        if (e != null && e.isJsonObject() && e.getAsJsonObject().has("message")) {
            return e.getAsJsonObject().get("message").getAsString();
        }
        if (e != null && e.isJsonPrimitive()) return e.getAsString();
        return body.length() > 300 ? body.substring(0, 300) : body;
    }
}
