// Stand-in for Minecraft's Text (class_2561).
package net.minecraft;

public interface class_2561 {
	static class_5250 method_43470(String literal) {
		return new class_5250(literal, null);
	}

	static class_5250 method_43471(String key) {
		return new class_5250(null, key);
	}

	class_2583 method_10866();

	String getString();
}
