// Stand-in for Cloth Config's ClothConfigScreen: lists every category's entries; Save runs the save consumers.
package me.shedaniel.clothconfig2.gui;

import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class ClothConfigScreen extends class_437 {
	private final class_437 parent;
	private final List<ConfigCategory> categories;
	private final Runnable savingRunnable;

	public ClothConfigScreen(class_437 parent, class_2561 title, List<ConfigCategory> categories, Runnable savingRunnable) {
		super(title);
		this.parent = parent;
		this.categories = categories;
		this.savingRunnable = savingRunnable;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		for (ConfigCategory category : categories) {
			context.print("[tab " + category.name.getString() + "]");
			for (AbstractConfigListEntry<?> e : category.entries) {
				context.print("  " + e.label.getString() + (e.parser == null ? "" : " = " + e.value));
			}
		}
		context.print("[button Cancel] [button Save]");
	}

	/** Sets the entry "category/label" to a typed value; returns why it is refused, or null. */
	public String edit(String category, String label, String text) {
		for (ConfigCategory c : categories) {
			for (AbstractConfigListEntry<?> e : c.entries) {
				if (c.name.getString().equals(category) && e.label.getString().equals(label) && e.parser != null) {
					return e.edit(text);
				}
			}
		}
		return "No entry " + category + "/" + label;
	}

	@SuppressWarnings("unchecked")
	public void save() {
		for (ConfigCategory c : categories) {
			for (AbstractConfigListEntry<?> e : c.entries) {
				if (e.saveConsumer != null) ((AbstractConfigListEntry<Object>) e).saveConsumer.accept(e.value);
			}
		}
		savingRunnable.run();
		field_22787.method_1507(parent);
	}

	@Override
	public void method_25419() {
		// Returns to the parent at once and drops unsaved edits, where Cloth Config asks before
		// discarding them.
		field_22787.method_1507(parent);
	}
}
