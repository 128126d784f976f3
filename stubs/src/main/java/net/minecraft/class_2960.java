// Stand-in for Minecraft's Identifier (class_2960).
package net.minecraft;

public final class class_2960 {
	private final String namespace, path;

	private class_2960(String namespace, String path) {
		this.namespace = namespace;
		this.path = path;
	}

	public static class_2960 method_60655(String namespace, String path) {
		return new class_2960(namespace, path);
	}

	/**
	 * No character check here; Minecraft throws on invalid ids.
	 */
	public static class_2960 method_60654(String id) {
		int colon = id.indexOf(':');
		return colon < 0 ? new class_2960("minecraft", id) : new class_2960(id.substring(0, colon), id.substring(colon + 1));
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}
}
