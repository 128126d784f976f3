// Stand-in for Cloth Config's IntFieldBuilder.
package me.shedaniel.clothconfig2.impl.builders;

import net.minecraft.class_2561;

public class IntFieldBuilder extends FieldBuilder<Integer, IntFieldBuilder> {
	public IntFieldBuilder(class_2561 name, int value) {
		super(name, value, Integer::parseInt);
	}

	public IntFieldBuilder setMin(int min) {
		entry.min = min;
		return this;
	}

	public IntFieldBuilder setMax(int max) {
		entry.max = max;
		return this;
	}
}
