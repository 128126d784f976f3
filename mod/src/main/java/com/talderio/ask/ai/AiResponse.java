/*
 * Immutable result of one completion: the reply text and the model name, with nulls turned into
 * empty strings, plus token counts that of() leaves at zero.
 */
package com.talderio.ask.ai;

public final class AiResponse {
    public final String text;
    public final String model;
    public final int promptTokens;
    public final int completionTokens;

    public AiResponse(String text, String model, int promptTokens, int completionTokens) {
        this.text = text == null ? "" : text;
        this.model = model == null ? "" : model;
        this.promptTokens = promptTokens;
        this.completionTokens = completionTokens;
    }

    public static AiResponse of(String text, String model) {
        return new AiResponse(text, model, 0, 0);
    }
}
