// Stand-in for Cloth Config's AbstractConfigListEntry: one setting with its value, range and save consumer.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;

public class AbstractConfigListEntry<T> {
	public final class_2561 label;
	public final Function<String, T> parser;
	public T value;
	public T defaultValue;
	public Number min, max;
	public Consumer<T> saveConsumer;
	public class_2561[] tooltip = new class_2561[0];

	public AbstractConfigListEntry(class_2561 label, T value, Function<String, T> parser) {
		this.label = label;
		this.value = value;
		this.parser = parser;
	}

	/** Takes a typed value, or returns why it is refused. */
	public String edit(String text) {
		T parsed;
		try {
			parsed = parser.apply(text);
		} catch (RuntimeException e) {
			return "Not a valid value: " + text;
		}
		if (parsed instanceof Number n && min != null && n.doubleValue() < min.doubleValue()) {
			return "Too Small! (Minimum: " + min + ")";
		}
		if (parsed instanceof Number n && max != null && n.doubleValue() > max.doubleValue()) {
			return "Too Large! (Maximum: " + max + ")";
		}
		value = parsed;
		return null;
	}
}
