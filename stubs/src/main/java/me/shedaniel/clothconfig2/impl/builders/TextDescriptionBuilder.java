// Stand-in for Cloth Config's TextDescriptionBuilder.
package me.shedaniel.clothconfig2.impl.builders;

import net.minecraft.class_2561;

public class TextDescriptionBuilder extends FieldBuilder<String, TextDescriptionBuilder> {
	public TextDescriptionBuilder(class_2561 text) {
		super(text, null, null);
	}
}
