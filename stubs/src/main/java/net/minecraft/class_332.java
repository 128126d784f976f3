// Stand-in for Minecraft's DrawContext (class_332): what is drawn is printed as text.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.io.PrintStream;

public class class_332 {
	private final PrintStream out;

	public class_332(PrintStream out) {
		this.out = out;
	}

	public void print(String line) {
		out.println(line);
	}

	/**
	 * Prints a line instead of drawing, checking only that the asset file exists.
	 */
	public void method_25290(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v, int width,
							 int height, int textureWidth, int textureHeight) {
		String[] id = texture.toString().split(":", 2);
		boolean found = class_332.class.getClassLoader().getResource("assets/" + id[0] + "/" + id[1]) != null;
		print("[" + (found ? "texture " : "MISSING TEXTURE ") + texture + " " + width + "x" + height + "]");
	}

	public void method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
		print(text.getString());
	}
}
