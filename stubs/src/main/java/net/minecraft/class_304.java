// Stand-in for Minecraft's KeyBinding (class_304).
package net.minecraft;

public class class_304 {
	public final int code;
	private int timesPressed;

	public class_304(String translationKey, int code, String category) {
		this(translationKey, class_3675.class_307.field_1668, code, category);
	}

	public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
		this.code = code;
	}

	/**
	 * Counts a press here, which Minecraft's setPressed does not.
	 */
	public void method_23481(boolean pressed) {
		if (pressed) timesPressed++;
	}

	public boolean method_1436() {
		if (timesPressed == 0) return false;
		timesPressed--;
		return true;
	}
}
