// Stand-in for Cloth Config's DoubleFieldBuilder.
package me.shedaniel.clothconfig2.impl.builders;

import net.minecraft.class_2561;

public class DoubleFieldBuilder extends FieldBuilder<Double, DoubleFieldBuilder> {
	public DoubleFieldBuilder(class_2561 name, double value) {
		super(name, value, Double::parseDouble);
	}

	public DoubleFieldBuilder setMin(double min) {
		entry.min = min;
		return this;
	}

	public DoubleFieldBuilder setMax(double max) {
		entry.max = max;
		return this;
	}
}
