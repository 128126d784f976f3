// Stand-in for Minecraft's ButtonWidget (class_4185).
package net.minecraft;

public class class_4185 extends class_339 {
	private final class_4241 onPress;

	private class_4185(class_2561 message, class_4241 onPress) {
		super(message);
		this.onPress = onPress;
	}

	public static class_7845 method_46430(class_2561 message, class_4241 onPress) {
		return new class_7845(message, onPress);
	}

	public void method_25306() {
		onPress.onPress(this);
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		context.print("[button " + message.getString() + "]");
	}

	public interface class_4241 {
		void onPress(class_4185 button);
	}

	public static class class_7845 {
		private final class_2561 message;
		private final class_4241 onPress;

		class_7845(class_2561 message, class_4241 onPress) {
			this.message = message;
			this.onPress = onPress;
		}

		/**
		 * Position and size are ignored here, unlike Minecraft's builder.
		 */
		public class_7845 method_46434(int x, int y, int width, int height) {
			return this;
		}

		public class_4185 method_46431() {
			return new class_4185(message, onPress);
		}
	}
}
