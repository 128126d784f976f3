// Stand-in for Cloth Config's BooleanToggleBuilder.
package me.shedaniel.clothconfig2.impl.builders;

import net.minecraft.class_2561;

public class BooleanToggleBuilder extends FieldBuilder<Boolean, BooleanToggleBuilder> {
	public BooleanToggleBuilder(class_2561 name, boolean value) {
		super(name, value, s -> switch (s) { case "true" -> true; case "false" -> false; default -> throw new IllegalArgumentException(s); });
	}
}
