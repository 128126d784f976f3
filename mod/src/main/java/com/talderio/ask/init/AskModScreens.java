/*
 * On the client, binds the ask_config menu type to AskConfigScreen and defines the hook through
 * which incoming menu-state packets reach the open screen.
 */
package com.talderio.ask.init;

import com.talderio.ask.client.gui.AskConfigScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3929;

@Environment(EnvType.CLIENT)
public class AskModScreens {
	public static void clientLoad() {
		class_3929.method_17542(AskModMenus.ASK_CONFIG, AskConfigScreen::new);
	}

	public interface FabricScreenAccessor {
		void updateMenuState(int elementType, String name, Object elementState);
	}
}
