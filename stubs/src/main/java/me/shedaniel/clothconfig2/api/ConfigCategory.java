// Stand-in for Cloth Config's ConfigCategory.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;

public class ConfigCategory {
	public final class_2561 name;
	public final List<AbstractConfigListEntry<?>> entries = new ArrayList<>();

	public ConfigCategory(class_2561 name) {
		this.name = name;
	}

	public ConfigCategory addEntry(AbstractConfigListEntry<?> entry) {
		entries.add(entry);
		return this;
	}
}
