// Stand-in for Minecraft's NativeImage (class_1011): pixels copied from a framebuffer.
package net.minecraft;

public class class_1011 implements AutoCloseable {
	private int[] argb;
	private final int width, height;

	class_1011(class_276 framebuffer) {
		this.width = framebuffer.width;
		this.height = framebuffer.height;
		this.argb = framebuffer.argb.clone();
	}

	public int method_4307() {
		return width;
	}

	public int method_4323() {
		return height;
	}

	/**
	 * No bounds check here: an x past the width reads from the next row.
	 */
	public int getColorArgb(int x, int y) {
		return argb[y * width + x];
	}

	@Override
	public void close() {
		argb = null;
	}
}
