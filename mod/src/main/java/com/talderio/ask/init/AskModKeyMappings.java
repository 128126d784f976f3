/*
 * Defines and registers the client key mapping for opening the ask menu, bound by default to
 * keypad 6. A press is sent to the server as AskMenuOpenMessage and also handled locally.
 */
package com.talderio.ask.init;

import com.talderio.ask.network.AskMenuOpenMessage;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_304;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class AskModKeyMappings {
	public static final class_304 ASK_MENU_OPEN = new class_304("key.ask.ask_menu_open", GLFW.GLFW_KEY_KP_6, "key.categories.misc") {
		// Previous down state, so the override acts only on the change from up to down. For calls
		// of false, true, true, false, true, the message is sent twice: on the first true and on
		// the last.
		private boolean isDownOld = false;

		@Override
		public void method_23481(boolean isDown) {
			super.method_23481(isDown);
			if (isDownOld != isDown && isDown) {
				// Each press both sends AskMenuOpenMessage(0, 0) to the server and runs
				// pressAction for the local player with the same two values.
				ClientPlayNetworking.send(new AskMenuOpenMessage(0, 0));
				AskMenuOpenMessage.pressAction(class_310.method_1551().field_1724, 0, 0);
			}
			isDownOld = isDown;
		}
	};

	public static void clientLoad() {
		KeyBindingHelper.registerKeyBinding(ASK_MENU_OPEN);
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// method_1436 is called at the end of each client tick, but only while field_1755 is
			// null.
			if (client.field_1755 == null) {
				ASK_MENU_OPEN.method_1436();
			}
		});
	}
}
