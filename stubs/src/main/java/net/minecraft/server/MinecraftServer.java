// Stand-in for Minecraft's integrated server: its players and its task queue.
package net.minecraft.server;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.class_3324;

public class MinecraftServer {
	public final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private final class_3324 playerManager = new class_3324();

	public void execute(Runnable task) {
		tasks.add(task);
	}

	public class_3324 method_3760() {
		return playerManager;
	}
}
