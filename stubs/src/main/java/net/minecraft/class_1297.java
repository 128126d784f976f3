// Stand-in for Minecraft's Entity (class_1297): a position in a world, with Fabric's attachments.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.attachment.v1.AttachmentType;

public class class_1297 {
	public class_1937 world;
	public double x, y, z;
	public final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

	public class_2338 method_24515() {
		return class_2338.method_49638(x, y, z);
	}

	public class_1937 method_37908() {
		return world;
	}

	public double method_23317() {
		return x;
	}

	public double method_23318() {
		return y;
	}

	public double method_23321() {
		return z;
	}

	@SuppressWarnings("unchecked")
	public <A> A getAttachedOrCreate(AttachmentType<A> type) {
		return (A) attachments.computeIfAbsent(type, t -> type.initializer().get());
	}

	/**
	 * Returns the new value, unlike Fabric's setAttached, which returns the previous one.
	 */
	public <A> A setAttached(AttachmentType<A> type, A value) {
		attachments.put(type, value);
		return value;
	}
}
