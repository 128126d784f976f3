// Stand-in for the AI services' HTTP APIs (OpenAI-style chat completions with Azure's variant, Anthropic messages, Gemini generateContent): answers computed from each request.
package standin;

import com.google.gson.Gson;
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
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

public final class AiServer {
	private static final Gson GSON = new Gson();
	private final HttpServer server;
	private final Set<String> keys;

	public AiServer(int port, Set<String> keys) throws IOException {
		this.keys = keys;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		AiServer s = new AiServer(Integer.parseInt(args[0]), Set.copyOf(List.of(args).subList(1, args.length)));
		System.out.println("Stand-in AI server on http://127.0.0.1:" + s.port());
	}

	/**
	 * A path matching none of the three endings gets no response here, where the real services
	 * answer 404.
	 */
	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = String.valueOf(ex.getRequestURI().getQuery());
		JsonObject body = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
		List<String[]> turns = new ArrayList<>(); // role, text, image sizes
		if (path.endsWith("/chat/completions")) {
			boolean azure = path.contains("/openai/deployments/");
			String auth = ex.getRequestHeaders().getFirst(azure ? "api-key" : "Authorization");
			if (!accepted(azure || auth == null ? auth : auth.replaceFirst("^Bearer ", ""))) {
				reply(ex, 401, Map.of("error", Map.of("message", "Incorrect API key provided.")));
				return;
			}
			String model = azure ? path.split("/")[3] : body.get("model").getAsString();
			for (JsonElement m : body.getAsJsonArray("messages")) turns.add(turn(m.getAsJsonObject(), "content"));
			String answer = answer(model, turns);
			// Token counts here are whitespace word counts, not the service's tokenizer counts.
			reply(ex, 200, Map.of("object", "chat.completion", "model", model,
					"choices", List.of(Map.of("index", 0, "message", Map.of("role", "assistant", "content", answer))),
					"usage", Map.of("prompt_tokens", words(turns), "completion_tokens", words(answer))));
		} else if (path.endsWith("/messages")) {
			// A missing anthropic-version header also gets 401 here; Anthropic answers that with
			// 400.
			if (!accepted(ex.getRequestHeaders().getFirst("x-api-key")) || !ex.getRequestHeaders().containsKey("anthropic-version")) {
				reply(ex, 401, Map.of("type", "error", "error", Map.of("type", "authentication_error", "message", "invalid x-api-key")));
				return;
			}
			if (body.has("system")) turns.add(new String[] {"system", body.get("system").getAsString(), ""});
			for (JsonElement m : body.getAsJsonArray("messages")) turns.add(turn(m.getAsJsonObject(), "content"));
			// max_tokens, which Anthropic requires, is not checked here.
			String model = body.get("model").getAsString();
			String answer = answer(model, turns);
			reply(ex, 200, Map.of("type", "message", "role", "assistant", "model", model,
					"content", List.of(Map.of("type", "text", "text", answer)),
					"usage", Map.of("input_tokens", words(turns), "output_tokens", words(answer))));
		} else if (path.endsWith(":generateContent")) {
			String key = ex.getRequestHeaders().getFirst("x-goog-api-key");
			if (!accepted(key != null ? key : query.startsWith("key=") ? query.substring(4) : null)) {
				reply(ex, 401, Map.of("error", Map.of("code", 401, "message", "API key not valid. Please pass a valid API key.")));
				return;
			}
			String model = path.substring(path.lastIndexOf('/') + 1, path.lastIndexOf(':'));
			if (body.has("systemInstruction")) {
				turns.add(turn(body.getAsJsonObject("systemInstruction"), "parts"));
				turns.get(0)[0] = "system";
			}
			for (JsonElement c : body.getAsJsonArray("contents")) turns.add(turn(c.getAsJsonObject(), "parts"));
			String answer = answer(model, turns);
			reply(ex, 200, Map.of("modelVersion", model,
					"candidates", List.of(Map.of("content", Map.of("role", "model", "parts", List.of(Map.of("text", answer))))),
					"usageMetadata", Map.of("promptTokenCount", words(turns), "candidatesTokenCount", words(answer))));
		}
	}

	private boolean accepted(String key) {
		return key != null && keys.contains(key);
	}

	/** A message of any of the protocols: content as a string, or parts of text and images (base64). */
	private static String[] turn(JsonObject m, String member) throws IOException {
		String role = m.has("role") ? m.get("role").getAsString() : "user";
		JsonElement c = m.get(member);
		if (c.isJsonPrimitive()) return new String[] {role, c.getAsString(), ""};
		StringBuilder text = new StringBuilder();
		List<String> images = new ArrayList<>();
		for (JsonElement e : c.getAsJsonArray()) {
			JsonObject p = e.getAsJsonObject();
			if (p.has("text")) text.append(p.get("text").getAsString());
			JsonObject img = p.has("image_url") ? p.getAsJsonObject("image_url") : p.has("source") ? p.getAsJsonObject("source")
					: p.getAsJsonObject("inlineData");
			if (img == null) continue;
			String b64 = (img.has("url") ? img.get("url") : img.get("data")).getAsString().replaceFirst("^data:[^,]*,", "");
			BufferedImage read = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(b64)));
			images.add(read == null ? "unreadable" : read.getWidth() + "x" + read.getHeight());
		}
		return new String[] {role, text.toString(), String.join(", ", images)};
	}

	/**
	 * Builds an echo of the request instead of a model's reply: the model name, the last
	 * non-system text, the earlier-turn count, the image sizes, and each system line that starts
	 * with "- ".
	 */
	private static String answer(String model, List<String[]> turns) {
		List<String[]> chat = turns.stream().filter(t -> !t[0].equals("system")).toList();
		String images = String.join(", ", chat.stream().map(t -> t[2]).filter(s -> !s.isEmpty()).toList());
		StringBuilder sb = new StringBuilder("Model " + model + " heard: \"" + chat.get(chat.size() - 1)[1] + "\". Earlier turns: "
				+ (chat.size() - 1) + ". Images: " + (images.isEmpty() ? "none" : images) + ".");
		for (String[] t : turns) {
			for (String line : t[0].equals("system") ? t[1].split("\n") : new String[0]) {
				if (line.startsWith("- ")) sb.append("\nContext ").append(line.substring(2));
			}
		}
		return sb.toString();
	}

	private static int words(List<String[]> turns) {
		return turns.stream().mapToInt(t -> words(t[1])).sum();
	}

	private static int words(String text) {
		return text.isBlank() ? 0 : text.trim().split("\\s+").length;
	}

	private static void reply(HttpExchange ex, int status, Object json) throws IOException {
		byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}
}
