/*
 * Settings-screen menu with no slots. It records the owning player, the world and the opening
 * coordinates, and keeps widget state in a string-keyed map that MenuAccessor and
 * MenuStateUpdateMessage write into.
 */
package com.talderio.ask.world.inventory;

import com.talderio.ask.init.AskModMenus;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;

public class AskConfigMenu extends class_1703 implements AskModMenus.MenuAccessor {
	/**
	 * Keys follow elementType:name, such as 0:geminiapikey; values that arrive by packet are
	 * strings, while values stored locally keep their original type.
	 */
	public final Map<String, Object> menuState = new HashMap<>();
	public final class_1937 world;
	public final class_1657 entity;
	public int x, y, z;

	public AskConfigMenu(int id, class_1661 inv, class_2338 pos) {
		super(AskModMenus.ASK_CONFIG, id);
		this.entity = inv.field_7546;
		this.world = inv.field_7546.method_37908();
		this.x = pos.method_10263();
		this.y = pos.method_10264();
		this.z = pos.method_10260();
	}

	@Override
	public boolean method_7597(class_1657 player) {
		return true;
	}

	@Override
	public class_1799 method_7601(class_1657 playerIn, int index) {
		return class_1799.field_8037;
	}

	@Override
	public Map<String, Object> getMenuState() {
		return menuState;
	}
}
