// Stand-in for Minecraft's Framebuffer (class_276): a picture of sky over ground, as the stand-in renderer fills it.
package net.minecraft;

public class class_276 {
	public final int width, height;
	public final int[] argb;

	public class_276(int width, int height) {
		this.width = width;
		this.height = height;
		this.argb = new int[width * height];
		for (int i = 0; i < argb.length; i++) argb[i] = i / width < height / 2 ? 0xFF78A7FF : 0xFF5B8C2A;
	}
}
