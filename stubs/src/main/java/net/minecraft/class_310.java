// Stand-in for Minecraft's MinecraftClient (class_310): the client that the stand-in host drives.
package net.minecraft;

import java.io.PrintStream;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_310 {
	private static class_310 instance;

	public class_746 field_1724;
	public class_437 field_1755;
	public class_638 field_1687;
	public final class_329 field_1705 = new class_329();
	public final class_327 field_1772 = new class_327();
	public final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	public final PrintStream out;
	public Thread thread;
	public java.util.function.Consumer<String> chatListener;
	private final class_276 framebuffer = new class_276(854, 480);

	public class_310(PrintStream out) {
		this.out = out;
		instance = this;
	}

	public static class_310 method_1551() {
		return instance;
	}

	public void method_1507(class_437 screen) {
		field_1755 = screen;
		if (screen == null) {
			out.println("(no screen open)");
			return;
		}
		// The screen is laid out at a fixed 427 by 240 size, not at the window's scaled size as in
		// Minecraft.
		screen.method_25423(this, 427, 240);
		printScreen();
	}

	/** Draws the open screen as text. */
	public void printScreen() {
		if (field_1755 == null) return;
		out.println("== Screen: " + field_1755.method_25440().getString() + " ==");
		field_1755.method_25394(new class_332(out), 0, 0, 0f);
		out.println("== end of screen ==");
	}

	public class_276 method_1522() {
		return framebuffer;
	}

	public boolean method_18854() {
		return Thread.currentThread() == thread;
	}

	public boolean method_1542() {
		return true;
	}

	public int method_47599() {
		return 60;
	}

	public void execute(Runnable task) {
		tasks.add(task);
	}

	public void method_63588(Runnable task) {
		tasks.add(task);
	}
}
