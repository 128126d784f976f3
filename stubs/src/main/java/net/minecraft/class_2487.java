// Stand-in for Minecraft's NbtCompound (class_2487): string values by key.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2487 {
	public final Map<String, String> values = new LinkedHashMap<>();
}
