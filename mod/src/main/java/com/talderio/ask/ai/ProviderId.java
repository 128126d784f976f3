/*
 * String ids for the eleven providers, the same set keyed in AskModConfig's default model map.
 */
package com.talderio.ask.ai;

/** Stable provider identifiers. */
public final class ProviderId {
    public static final String OPENAI = "openai";
    public static final String ANTHROPIC = "anthropic";
    public static final String GEMINI = "gemini";
    public static final String OLLAMA = "ollama";
    public static final String OPENROUTER = "openrouter";
    public static final String GROQ = "groq";
    public static final String MISTRAL = "mistral";
    public static final String XAI = "xai";
    public static final String DEEPSEEK = "deepseek";
    public static final String AZURE = "azure";
    public static final String CUSTOM = "custom";

    private ProviderId() {}

    /**
     * Exact, case-sensitive match, so "OpenAI" is unknown; a null id makes the string switch throw
     * NullPointerException.
     */
    public static boolean isKnown(String id) {
        return switch (id) {
            case OPENAI, ANTHROPIC, GEMINI, OLLAMA, OPENROUTER, GROQ, MISTRAL,
                 XAI, DEEPSEEK, AZURE, CUSTOM -> true;
            default -> false;
        };
    }
}
