// Stand-in for Minecraft's Registry (class_2378).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2378<T> {
	private final Map<String, T> entries = new HashMap<>();

	public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
		// Duplicates overwrite here; Minecraft throws.
		registry.entries.put(id.toString(), entry);
		return entry;
	}
}
