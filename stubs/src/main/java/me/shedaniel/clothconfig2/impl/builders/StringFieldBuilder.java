// Stand-in for Cloth Config's StringFieldBuilder.
package me.shedaniel.clothconfig2.impl.builders;

import net.minecraft.class_2561;

public class StringFieldBuilder extends FieldBuilder<String, StringFieldBuilder> {
	public StringFieldBuilder(class_2561 name, String value) {
		super(name, value, s -> s);
	}
}
