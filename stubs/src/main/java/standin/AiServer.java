// Stand-in for the AI services' HTTP APIs (OpenAI-style chat completions with Azure's variant, Anthropic messages, Gemini generateContent): answers computed from each request.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import javax.imageio.ImageIO;

public final class AiServer {
    private final HttpServer server;
    private final Set<String> keys;

    /** One message of a conversation, whatever the protocol: its role, text and images (base64). */
    private record Turn(String role, String text, List<String> images) {}

    public AiServer(int port, Set<String> keys) throws IOException {
        this.keys = keys;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: AiServer PORT KEY [KEY...]");
            System.exit(2);
        }
        AiServer s = new AiServer(Integer.parseInt(args[0]), Set.copyOf(List.of(args).subList(1, args.length)));
        System.out.println("Stand-in AI server on http://127.0.0.1:" + s.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JsonObject body;
        try (InputStreamReader r = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            body = JsonParser.parseReader(r).getAsJsonObject();
        } catch (RuntimeException e) {
            reply(ex, 400, error("Request body is not a JSON object"));
            return;
        }
        String query = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
        if (path.endsWith("/chat/completions")) {
            boolean azure = path.contains("/openai/deployments/");
            String auth = ex.getRequestHeaders().getFirst(azure ? "api-key" : "Authorization");
            if (!accepted(azure ? auth : auth == null ? null : auth.replaceFirst("^Bearer ", ""))) {
                reply(ex, 401, error(azure ? "Access denied due to invalid subscription key or wrong API endpoint."
                        : "Incorrect API key provided."));
                return;
            }
            String model = azure ? path.split("/")[path.split("/").length - 3] : str(body, "model");
            List<Turn> turns = new ArrayList<>();
            for (JsonElement m : body.getAsJsonArray("messages")) turns.add(turn(m.getAsJsonObject(), "content"));
            String answer = answer(model, turns);
            JsonObject msg = new JsonObject();
            msg.addProperty("role", "assistant");
            msg.addProperty("content", answer);
            JsonObject choice = new JsonObject();
            choice.addProperty("index", 0);
            choice.add("message", msg);
            choice.addProperty("finish_reason", "stop");
            JsonObject out = new JsonObject();
            out.addProperty("object", "chat.completion");
            out.addProperty("model", model);
            out.add("choices", array(choice));
            out.add("usage", usage("prompt_tokens", words(turns), "completion_tokens", words(answer)));
            reply(ex, 200, out);
        } else if (path.endsWith("/messages")) {
            if (!accepted(ex.getRequestHeaders().getFirst("x-api-key"))
                    || ex.getRequestHeaders().getFirst("anthropic-version") == null) {
                JsonObject out = error("invalid x-api-key");
                out.addProperty("type", "error");
                reply(ex, 401, out);
                return;
            }
            List<Turn> turns = new ArrayList<>();
            if (body.has("system")) turns.add(new Turn("system", str(body, "system"), List.of()));
            for (JsonElement m : body.getAsJsonArray("messages")) turns.add(turn(m.getAsJsonObject(), "content"));
            String answer = answer(str(body, "model"), turns);
            JsonObject text = new JsonObject();
            text.addProperty("type", "text");
            text.addProperty("text", answer);
            JsonObject out = new JsonObject();
            out.addProperty("type", "message");
            out.addProperty("role", "assistant");
            out.addProperty("model", str(body, "model"));
            out.add("content", array(text));
            out.addProperty("stop_reason", "end_turn");
            out.add("usage", usage("input_tokens", words(turns), "output_tokens", words(answer)));
            reply(ex, 200, out);
        } else if (path.endsWith(":generateContent")) {
            String key = ex.getRequestHeaders().getFirst("x-goog-api-key");
            if (!accepted(key != null ? key : query.startsWith("key=") ? query.substring(4) : null)) {
                reply(ex, 401, error("API key not valid. Please pass a valid API key."));
                return;
            }
            String model = path.substring(path.lastIndexOf('/') + 1, path.length() - ":generateContent".length());
            List<Turn> turns = new ArrayList<>();
            if (body.has("systemInstruction")) {
                turns.add(new Turn("system", turn(body.getAsJsonObject("systemInstruction"), "parts").text, List.of()));
            }
            for (JsonElement c : body.getAsJsonArray("contents")) turns.add(turn(c.getAsJsonObject(), "parts"));
            String answer = answer(model, turns);
            JsonObject part = new JsonObject();
            part.addProperty("text", answer);
            JsonObject content = new JsonObject();
            content.addProperty("role", "model");
            content.add("parts", array(part));
            JsonObject candidate = new JsonObject();
            candidate.add("content", content);
            candidate.addProperty("finishReason", "STOP");
            JsonObject out = new JsonObject();
            out.add("candidates", array(candidate));
            out.add("usageMetadata", usage("promptTokenCount", words(turns), "candidatesTokenCount", words(answer)));
            out.addProperty("modelVersion", model);
            reply(ex, 200, out);
        } else {
            reply(ex, 404, error("Unknown endpoint " + path));
        }
    }

    private boolean accepted(String key) {
        return key != null && keys.contains(key);
    }

    /** Reads a message of any of the protocols: content as a string, or parts of text and images. */
    private static Turn turn(JsonObject m, String member) {
        String role = m.has("role") ? str(m, "role") : "user";
        JsonElement c = m.get(member);
        if (c.isJsonPrimitive()) return new Turn(role, c.getAsString(), List.of());
        StringBuilder text = new StringBuilder();
        List<String> images = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("text")) text.append(str(p, "text"));
            if (p.has("image_url")) images.add(str(p.getAsJsonObject("image_url"), "url").replaceFirst("^data:[^,]*,", ""));
            if (p.has("source")) images.add(str(p.getAsJsonObject("source"), "data"));
            if (p.has("inlineData")) images.add(str(p.getAsJsonObject("inlineData"), "data"));
        }
        return new Turn(role, text.toString(), images);
    }

    private static String answer(String model, List<Turn> turns) throws IOException {
        List<Turn> chat = turns.stream().filter(t -> !t.role.equals("system")).toList();
        StringBuilder sb = new StringBuilder("Model " + model + " heard: \"" + chat.get(chat.size() - 1).text + "\".");
        sb.append(" Earlier turns: ").append(chat.size() - 1).append('.');
        List<String> sizes = new ArrayList<>();
        for (Turn t : chat) {
            for (String b64 : t.images) {
                BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(b64)));
                sizes.add(img == null ? "unreadable" : img.getWidth() + "x" + img.getHeight());
            }
        }
        sb.append(" Images: ").append(sizes.isEmpty() ? "none" : String.join(", ", sizes)).append('.');
        for (Turn t : turns) {
            if (!t.role.equals("system")) continue;
            for (String line : t.text.split("\n")) {
                if (line.startsWith("- ")) sb.append("\nContext ").append(line.substring(2));
            }
        }
        return sb.toString();
    }

    private static int words(List<Turn> turns) {
        return turns.stream().mapToInt(t -> words(t.text)).sum();
    }

    private static int words(String text) {
        return text.isBlank() ? 0 : text.trim().split("\\s+").length;
    }

    private static String str(JsonObject o, String member) {
        return o.get(member).getAsString();
    }

    private static JsonArray array(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static JsonObject usage(String in, int inCount, String out, int outCount) {
        JsonObject u = new JsonObject();
        u.addProperty(in, inCount);
        u.addProperty(out, outCount);
        return u;
    }

    private static JsonObject error(String message) {
        JsonObject e = new JsonObject();
        e.addProperty("message", message);
        JsonObject out = new JsonObject();
        out.add("error", e);
        return out;
    }

    private static void reply(HttpExchange ex, int status, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
