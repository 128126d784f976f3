// Stand-in for Minecraft's NbtWriteView (class_11362).
package net.minecraft;

public class class_11362 implements class_11372 {
	private final class_2487 nbt = new class_2487();

	public static class_11362 method_71458(class_8942 reporter) {
		return new class_11362();
	}

	public static class_11362 method_71459(class_8942 reporter, class_7225.class_7874 registries) {
		return new class_11362();
	}

	@Override
	public void method_71469(String key, String value) {
		nbt.values.put(key, value);
	}

	public class_2487 method_71475() {
		return nbt;
	}
}
