// Stand-in for Minecraft's Screen (class_437): holds its widgets and hands keys to the focused one.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {
	protected final class_2561 field_22785;
	public class_310 field_22787;
	public class_327 field_22793;
	public int field_22789, field_22790;
	private final List<class_339> children = new ArrayList<>();
	private final List<class_339> drawables = new ArrayList<>();

	protected class_437(class_2561 title) {
		this.field_22785 = title;
	}

	public class_2561 method_25440() {
		return field_22785;
	}

	public List<class_339> method_25396() {
		return children;
	}

	public final void method_25423(class_310 client, int width, int height) {
		field_22787 = client;
		field_22793 = client.field_1772;
		field_22789 = width;
		field_22790 = height;
		children.clear();
		drawables.clear();
		method_25426();
	}

	protected void method_25426() {
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		for (class_339 widget : drawables) widget.method_25394(context, mouseX, mouseY, delta);
	}

	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		// Escape always closes here; Minecraft first checks shouldCloseOnEsc.
		if (keyCode == 256) {
			method_25419();
			return true;
		}
		// Keys reach only the focused widget here, with no Tab focus navigation as in Minecraft.
		for (class_339 child : children) {
			if (child.method_25370()) return child.method_25404(keyCode, scanCode, modifiers);
		}
		return false;
	}

	public void method_25419() {
		field_22787.method_1507(null);
	}

	public void method_25410(class_310 client, int width, int height) {
		method_25423(client, width, height);
	}

	protected <T extends class_339> T method_25429(T child) {
		children.add(child);
		return child;
	}

	protected <T extends class_339> T method_37063(T child) {
		drawables.add(child);
		return method_25429(child);
	}
}
