/*
 * Immutable input for one completion call, built through Builder. Model and prompt are fixed when
 * the builder is made; the rest default to an empty system prompt, no history, no image,
 * temperature 0.7 and 1024 max tokens.
 */
package com.talderio.ask.ai;

import java.util.List;

public final class AiRequest {
    public final String model;
    public final String systemPrompt;
    public final List<ChatMessage> history;
    public final String prompt;
    public final byte[] imageJpeg;
    public final double temperature;
    public final int maxTokens;

    private AiRequest(Builder b) {
        this.model = b.model;
        this.systemPrompt = b.systemPrompt;
        // A null history becomes empty; otherwise it is copied into an unmodifiable list, so later
        // edits to the caller's list do not reach the request, and List.copyOf throws
        // NullPointerException on a null element.
        this.history = b.history == null ? List.of() : List.copyOf(b.history);
        this.prompt = b.prompt;
        this.imageJpeg = b.imageJpeg;
        this.temperature = b.temperature;
        this.maxTokens = b.maxTokens;
    }

    /**
     * An empty array counts as no image, the same test ChatMessage.hasImage uses.
     */
    public boolean hasImage() { return imageJpeg != null && imageJpeg.length > 0; }

    public static Builder builder(String model, String prompt) { return new Builder(model, prompt); }

    public static final class Builder {
        private final String model;
        private final String prompt;
        private String systemPrompt = "";
        private List<ChatMessage> history = List.of();
        private byte[] imageJpeg;
        private double temperature = 0.7;
        private int maxTokens = 1024;

        private Builder(String model, String prompt) { this.model = model; this.prompt = prompt; }

        public Builder systemPrompt(String v) { this.systemPrompt = v; return this; }
        public Builder history(List<ChatMessage> v) { this.history = v; return this; }
        public Builder imageJpeg(byte[] v) { this.imageJpeg = v; return this; }
        public Builder temperature(double v) { this.temperature = v; return this; }
        public Builder maxTokens(int v) { this.maxTokens = v; return this; }
        public AiRequest build() { return new AiRequest(this); }
    }
}
