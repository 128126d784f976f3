package com.talderio.ask.ai;

import java.io.IOException;
import java.util.List;

/**
 * One backend; complete throws IOException, so callers must handle failed requests.
 */
public interface AiProvider {
    String id();

    String displayName();

    String defaultBaseUrl();

    String defaultModel();

    List<String> catalogModels();

    /** Whether the given model of this provider accepts image (vision) input. */
    boolean supportsVision(String model);

    /** Performs a single completion request. */
    AiResponse complete(AiRequest req, String apiKey, String baseUrl) throws IOException;
}
