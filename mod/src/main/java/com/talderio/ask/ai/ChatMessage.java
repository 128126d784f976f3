package com.talderio.ask.ai;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/** A single turn in conversational history. Optionally carries an image (screenshot). */
public final class ChatMessage {
    /** "user" or "assistant". */
    public final String role;
    public final String text;
    /** Optional JPEG bytes attached to a user turn. Null for text-only turns. */
    public final byte[] imageJpeg;
    /** MIME type for imageJpeg. Null when no image. */
    public final String imageMime;

    public ChatMessage(String role, String text) {
        this(role, text, null, null);
    }

    public ChatMessage(String role, String text, byte[] imageJpeg, String imageMime) {
        this.role = role;
        // Null text is stored as an empty string.
        this.text = text == null ? "" : text;
        this.imageJpeg = imageJpeg;
        this.imageMime = imageMime;
    }

    public boolean hasImage() {
        return imageJpeg != null && imageJpeg.length > 0;
    }

    /**
     * Bounded multi-turn conversation. Newest turns are kept; oldest are trimmed
     * once {@code maxTurns} pairs are exceeded (a turn = one user + one assistant
     * message).
     */
    public static final class History {
        private final Deque<ChatMessage> turns = new ArrayDeque<>();
        private final int maxTurns;

        public History(int maxTurns) {
            // A negative limit becomes 0, so add keeps no messages at all.
            this.maxTurns = Math.max(0, maxTurns);
        }

        public synchronized void add(ChatMessage msg) {
            // ArrayDeque rejects null, so add(null) throws. Trimming counts messages, not pairs:
            // with maxTurns 3 a seventh message drops only the oldest one. This can leave history
            // starting with an assistant turn.
            turns.addLast(msg);
            // Keep only the most recent maxTurns exchanges (2 messages each).
            while (turns.size() > maxTurns * 2) turns.pollFirst();
        }

        public synchronized void clear() {
            turns.clear();
        }

        public synchronized int size() {
            return turns.size();
        }

        public synchronized List<ChatMessage> snapshot() {
            // Returns an immutable copy, so callers can iterate without holding the lock.
            return List.copyOf(turns);
        }
    }
}
