/*
 * Opens the AskConfig menu for an entity at the given coordinates. The position built from x, y
 * and z is passed both as the extra opening data and to the AskConfigMenu created here. Nothing
 * happens for a null entity or for one that is not a class_3222.
 */
package com.talderio.ask.procedures;

import com.talderio.ask.world.inventory.AskConfigMenu;

import net.fabricmc.fabric.api.screenhandler.v1.ExtendedScreenHandlerFactory;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class AskMenuOpenOnKeyPressedProcedure {
	public static void execute(class_1937 world, double x, double y, double z, class_1297 entity) {
		if (entity == null)
			return;
		if (entity instanceof class_3222 _ent) {
			// The same position object is sent as opening data, so the menus on both sides get
			// matching x, y and z.
			class_2338 _bpos = class_2338.method_49638(x, y, z);
			_ent.method_17355(new ExtendedScreenHandlerFactory<class_2338>() {
				@Override
				public class_2338 getScreenOpeningData(class_3222 player) {
					return _bpos;
				}

				@Override
				public class_2561 method_5476() {
					return class_2561.method_43470("AskConfig");
				}

				@Override
				public class_1703 createMenu(int id, class_1661 inventory, class_1657 player) {
					return new AskConfigMenu(id, inventory, _bpos);
				}
			});
		}
	}
}
