// Stand-in for Minecraft's NbtReadView (class_11352).
package net.minecraft;

public class class_11352 {
	public static class_11368 method_71417(class_8942 reporter, class_7225.class_7874 registries, class_2487 nbt) {
		return (key, fallback) -> nbt.values.getOrDefault(key, fallback);
	}
}
