/*
 * Builds and sends the mod's chat output: tagged info and error lines, the "Asking…" notice, and
 * multi-line replies. response prints a header, then splits the body into lines and the lines into
 * chunks, and makes each chunk a clickable line that copies its text. Every message goes through
 * send, which picks one of two output targets or drops the message when neither exists.
 */
package com.talderio.ask.client;

import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_310;
import net.minecraft.class_5250;

/**
 * Client chat output. Long response lines are split into segments of at most
 * {@link #CHUNK} characters.
 */
public final class ChatHelper {
    /** Max characters per chat segment. */
    private static final int CHUNK = 800;

    private ChatHelper() {}

    public static void info(String message) {
        send(class_2561.method_43470("[Ask] ").method_27692(class_124.field_1075)
                .method_10852(class_2561.method_43470(message).method_27692(class_124.field_1080)));
    }

    public static void error(String message) {
        send(class_2561.method_43470("[Ask] ").method_27692(class_124.field_1061)
                .method_10852(class_2561.method_43470(message).method_27692(class_124.field_1061)));
    }

    public static void thinking(String provider, String model, boolean withScreen) {
        send(class_2561.method_43470("[Ask] ").method_27692(class_124.field_1075)
                .method_10852(class_2561.method_43470("Asking " + provider + ":" + model
                                + (withScreen ? " +screenshot" : "") + "…")
                        .method_27695(class_124.field_1080, class_124.field_1056)));
    }

    /**
     * split with limit -1 keeps trailing empty lines, so blank lines at the end of the body still
     * print. A 1700-character line is sent as pieces of 800, 800 and 100 characters.
     */
    public static void response(String provider, String model, String body, boolean stripped) {
        send(class_2561.method_43470("").method_10852(class_2561.method_43470("── ").method_27692(class_124.field_1062))
                .method_10852(class_2561.method_43470("Ask · " + provider + ":" + model)
                        .method_27692(class_124.field_1075)));
        for (String line : body.split("\n", -1)) {
            if (line.length() <= CHUNK) {
                sendLine(line);
            } else {
                for (int i = 0; i < line.length(); i += CHUNK) {
                    sendLine(line.substring(i, Math.min(line.length(), i + CHUNK)));
                }
            }
        }
        if (stripped) {
            send(class_2561.method_43470("(markdown stripped — toggle in config)")
                    .method_27695(class_124.field_1063, class_124.field_1056));
        }
    }

    private static void sendLine(String line) {
        // An empty line is shown as one space, but the click event still carries the original
        // empty string.
        class_5250 t = class_2561.method_43470(line.isEmpty() ? " " : line)
                .method_27692(class_124.field_1068);
        t.method_10862(t.method_10866()
                .method_10958(new class_2558.class_10606(line))
                .method_10949(new class_2568.class_10613(class_2561.method_43470("Click to copy"))));
        send(t);
    }

    /** Strip common markdown so AI text reads cleanly in chat. */
    public static String stripMarkdown(String s) {
        // The order matters: fences go before the inline-code rule, so triple backticks are not
        // read as inline code. The non-greedy inline patterns do not cross newlines, so a span
        // broken across lines is left as is.
        String out = s;
        out = out.replaceAll("(?m)^#{1,6}\\s*", "");       // headers
        out = out.replaceAll("```[a-zA-Z]*\\n?", "");       // fences
        out = out.replaceAll("```", "");
        out = out.replaceAll("\\*\\*(.+?)\\*\\*", "$1");    // bold
        out = out.replaceAll("__(.+?)__", "$1");
        out = out.replaceAll("(?m)^\\s*[-*+]\\s+", "• ");   // bullets
        out = out.replaceAll("`(.+?)`", "$1");              // inline code
        return out.trim();
    }

    /**
     * field_1724 is tried first, then the method_1743 target of field_1705. When both are null, or
     * the client is null, the message is dropped.
     */
    private static void send(class_2561 text) {
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1724 != null) {
            client.field_1724.method_7353(text, false);
        } else if (client != null && client.field_1705 != null) {
            client.field_1705.method_1743().method_1812(text);
        }
    }
}
