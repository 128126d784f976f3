// Stand-in for Minecraft's MutableText (class_5250): a literal or translated text with siblings and a style.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_5250 implements class_2561 {
	/** Translations loaded by the host from the mods' assets/NAMESPACE/lang/en_us.json. */
	public static final Map<String, String> LANGUAGE = new HashMap<>();

	private final String literal, key;
	private final List<class_2561> siblings = new ArrayList<>();
	private class_2583 style = class_2583.field_24360;

	class_5250(String literal, String key) {
		this.literal = literal;
		this.key = key;
	}

	public class_5250 method_27692(class_124 formatting) {
		return this;
	}

	public class_5250 method_27695(class_124... formattings) {
		return this;
	}

	public class_5250 method_10852(class_2561 text) {
		siblings.add(text);
		return this;
	}

	public class_5250 method_10862(class_2583 style) {
		this.style = style;
		return this;
	}

	@Override
	public class_2583 method_10866() {
		return style;
	}

	@Override
	public String getString() {
		StringBuilder sb = new StringBuilder(literal != null ? literal : LANGUAGE.getOrDefault(key, key));
		for (class_2561 sibling : siblings) sb.append(sibling.getString());
		return sb.toString();
	}
}
