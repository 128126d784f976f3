// Stand-in for Cloth Config's ConfigEntryBuilder.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.BooleanToggleBuilder;
import me.shedaniel.clothconfig2.impl.builders.DoubleFieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.IntFieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.StringFieldBuilder;
import me.shedaniel.clothconfig2.impl.builders.TextDescriptionBuilder;
import net.minecraft.class_2561;

public class ConfigEntryBuilder {
	public StringFieldBuilder startStrField(class_2561 name, String value) {
		return new StringFieldBuilder(name, value);
	}

	public TextDescriptionBuilder startTextDescription(class_2561 text) {
		return new TextDescriptionBuilder(text);
	}

	public DoubleFieldBuilder startDoubleField(class_2561 name, double value) {
		return new DoubleFieldBuilder(name, value);
	}

	public IntFieldBuilder startIntField(class_2561 name, int value) {
		return new IntFieldBuilder(name, value);
	}

	public BooleanToggleBuilder startBooleanToggle(class_2561 name, boolean value) {
		return new BooleanToggleBuilder(name, value);
	}
}
