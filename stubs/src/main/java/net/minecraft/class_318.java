// Stand-in for Minecraft's ScreenshotRecorder (class_318).
package net.minecraft;

import java.util.function.Consumer;

public class class_318 {
	/**
	 * The callback runs synchronously here, unlike Minecraft's.
	 */
	public static void method_1663(class_276 framebuffer, Consumer<class_1011> callback) {
		callback.accept(new class_1011(framebuffer));
	}
}
