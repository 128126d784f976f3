// Stand-in for Minecraft's World (class_1937): a dimension with one biome.
package net.minecraft;

import java.util.Optional;

public class class_1937 {
	private final class_5321<class_1937> key;
	private final class_5321<class_1959> biome;

	public class_1937(String dimension, String biome) {
		this.key = new class_5321<>(class_2960.method_60654(dimension));
		this.biome = new class_5321<>(class_2960.method_60654(biome));
	}

	public class_5321<class_1937> method_27983() {
		return key;
	}

	/**
	 * Every position counts as loaded here, unlike Minecraft.
	 */
	public boolean method_22340(class_2338 pos) {
		return true;
	}

	public boolean method_8608() {
		return this instanceof class_638;
	}

	public class_6880<class_1959> method_23753(class_2338 pos) {
		return () -> Optional.of(biome);
	}
}
