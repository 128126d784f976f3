// Stand-in for Minecraft's RegistryByteBuf (class_9129): ints, strings and string compounds in a byte buffer.
package net.minecraft;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class class_9129 {
	private final ByteBuffer buf = ByteBuffer.allocate(1 << 16);

	public class_9129 method_53002(int value) {
		buf.putInt(value);
		return this;
	}

	public int readInt() {
		return buf.getInt();
	}

	public class_9129 method_10814(String value) {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		buf.putInt(bytes.length).put(bytes);
		return this;
	}

	public String method_19772() {
		byte[] bytes = new byte[buf.getInt()];
		buf.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public class_9129 method_10794(class_2487 nbt) {
		method_53002(nbt.values.size());
		nbt.values.forEach((k, v) -> method_10814(k).method_10814(v));
		return this;
	}

	public class_2487 method_10798() {
		class_2487 nbt = new class_2487();
		for (int n = readInt(); n > 0; n--) nbt.values.put(method_19772(), method_19772());
		return nbt;
	}

	public class_5455 method_56349() {
		return class_5455.INSTANCE;
	}

	/** Done writing: what was written is read from the start. */
	public class_9129 flip() {
		buf.flip();
		return this;
	}
}
