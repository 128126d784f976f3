// Stand-in for Minecraft's ClickableWidget (class_339): a labelled widget that can take focus.
package net.minecraft;

public abstract class class_339 {
	protected final class_2561 message;
	private boolean focused;

	protected class_339(class_2561 message) {
		this.message = message;
	}

	public class_2561 method_25369() {
		return message;
	}

	public boolean method_25370() {
		return focused;
	}

	public void method_25365(boolean focused) {
		this.focused = focused;
	}

	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		return false;
	}

	public abstract void method_25394(class_332 context, int mouseX, int mouseY, float delta);
}
