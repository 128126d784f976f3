// Stand-in for Minecraft's BlockPos (class_2338).
package net.minecraft;

public class class_2338 {
	/**
	 * Writes three ints here, while Minecraft's codec writes one packed long.
	 */
	public static final class_9139<class_9129, class_2338> field_48404 = class_9139.method_56437(
			(buf, pos) -> buf.method_53002(pos.x).method_53002(pos.y).method_53002(pos.z),
			buf -> new class_2338(buf.readInt(), buf.readInt(), buf.readInt()));
	private final int x, y, z;

	public class_2338(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public static class_2338 method_49638(double x, double y, double z) {
		return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	public int method_10263() {
		return x;
	}

	public int method_10264() {
		return y;
	}

	public int method_10260() {
		return z;
	}
}
