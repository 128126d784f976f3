// Stand-in for Minecraft's DrawContext (class_332): what is drawn is printed as text.
package net.minecraft;

import java.io.PrintStream;

public class class_332 {
    private final PrintStream out;

    public class_332(PrintStream out) {
        this.out = out;
    }

    public void print(String line) {
        out.println(line);
    }

    public void method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        print(text.getString());
    }
}
