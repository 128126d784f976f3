// Stand-in for Cloth Config's FieldBuilder: builds one entry.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;
import java.util.function.Function;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.class_2561;

@SuppressWarnings("unchecked")
public abstract class FieldBuilder<T, SELF extends FieldBuilder<T, SELF>> {
	protected final AbstractConfigListEntry<T> entry;

	protected FieldBuilder(class_2561 name, T value, Function<String, T> parser) {
		this.entry = new AbstractConfigListEntry<>(name, value, parser);
	}

	public SELF setDefaultValue(T value) {
		entry.defaultValue = value;
		return (SELF) this;
	}

	public SELF setSaveConsumer(Consumer<T> consumer) {
		entry.saveConsumer = consumer;
		return (SELF) this;
	}

	public SELF setTooltip(class_2561... tooltip) {
		entry.tooltip = tooltip;
		return (SELF) this;
	}

	public AbstractConfigListEntry<T> build() {
		return entry;
	}
}
